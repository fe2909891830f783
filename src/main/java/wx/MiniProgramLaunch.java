/*
 * An empty class that declares no members of its own.
 */
package wx;

public class MiniProgramLaunch {
}

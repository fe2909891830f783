package app.res;

/**
 * These constants must stay in step with the generated resource table.
 */
public final class TextResIds {
  // Generated Android resource ids
  public static final int NOTIFY_TITLE = 2131820594;
  public static final int NOTIFY_CONTENT = 2131820784;
}

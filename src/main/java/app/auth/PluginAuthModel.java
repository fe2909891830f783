/*
 * Plugin model that carries one public, mutable authInfo string.
 */
package app.auth;

import com.lt.plugin.IPluginModel;

public class PluginAuthModel implements IPluginModel {
  public String authInfo;
}

package app.res;

/**
 * Hardcoded value must match the app's generated resource table; regenerated resources can shift
 * it.
 */
public final class IconResIds {
  // Generated Android resource id
  public static final int NOTIFY_ICON = 2131623947;
}

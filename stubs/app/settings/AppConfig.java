// Stand-in for a library-internal type used only by unreached inlined library code (app/auth): the sign-in library's shared settings object.
package app.settings;

public final class AppConfig {
    public static final AppConfig INSTANCE = new AppConfig();
}

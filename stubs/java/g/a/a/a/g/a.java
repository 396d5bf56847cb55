// Stand-in for the obfuscated library Application base the app's App extends (not served).
package g.a.a.a.g;

import android.app.Application;

public class a extends Application {
}

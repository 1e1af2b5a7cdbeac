package standin;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for web pages that load: Robolectric's WebView fetches no page and reports no progress,
 * so here every URL loads at once: the client hears the page start and finish (as
 * ShadowWebView's successful page load has them) and the progress reads 100 from then on. It runs
 * no JavaScript. A test names this shadow with @Config(shadows = LoadedWebView.class).
 */
@Implements(WebView.class)
public class LoadedWebView extends ShadowWebView {

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // A real WebView reports these later; here they fire before loadUrl returns.
        performSuccessfulPageLoadClientCallbacks();
        super.loadUrl(url);
    }

    @Implementation
    protected int getProgress() {
        return getLastLoadedUrl() == null ? 0 : 100;
    }
}

/*
 * Shows the fixed mobile page at url in an embedded WebView with JavaScript and pinch zoom turned
 * on, plus four buttons for back, forward, return-to-start and stop. The progress bar follows page
 * loads through a WebChromeClient. The fragment halts any load when it pauses or stops.
 * isNetworkAvailable reports connectivity through the system connectivity service.
 */
package tech.pelviro.merge.indianrail;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

public class BookTicketsFragment extends Fragment
{
    private WebView webView;

    ProgressBar pb;
    Button back,front,reload,stop;
    /**
     * Start address; both the first load and the reload button navigate here.
     */
    String url="https://www.services.irctc.co.in/mobile";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.booktickets, container, false);

        pb=(ProgressBar) rootView.findViewById(R.id.progressBar1);

        back=(Button) rootView.findViewById(R.id.back);
        front=(Button) rootView.findViewById(R.id.front);
        reload=(Button) rootView.findViewById(R.id.reload);
        stop=(Button) rootView.findViewById(R.id.stop);

        webView = (WebView) rootView.findViewById(R.id.webView1);
        // A plain WebViewClient keeps clicked links inside this WebView instead of handing them to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.loadUrl(url);
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
                pb.setProgress(progress);
                // At 100 the bar is cleared to 0, so it sits empty between loads instead of
                // staying full.
                if (progress==100)
                {
                    pb.setProgress(0);
                }
            }
        });

        back.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(webView.canGoBack())
                {
                    webView.goBack();
                }
            }
        });

        front.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(webView.canGoForward())
                {
                    webView.goForward();
                }
            }
        });

        reload.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Navigates back to the start address rather than reloading the current page, so
                // any browsing done inside the site is lost.
                webView.loadUrl(url);
                Toast.makeText(getActivity(), "Reloading..", Toast.LENGTH_LONG).show();
            }
        });

        stop.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                webView.stopLoading();
                Toast.makeText(getActivity(), "Loading Terminated..", Toast.LENGTH_LONG).show();
            }
        });

        return rootView;
    }

    public boolean isNetworkAvailable()
    {
        // Needs the fragment to be attached, since the system service is read through
        // getActivity().
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself connected; no active
        // network gives false.
        if (ni == null||!ni.isConnected())
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Halts any page still loading once the fragment leaves the foreground; onStop repeats the
    	// same call.
    	webView.stopLoading();
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	webView.stopLoading();
    }
}

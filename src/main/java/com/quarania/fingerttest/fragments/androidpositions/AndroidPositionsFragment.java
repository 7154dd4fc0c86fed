/*
 * Inflates its layout once and, on that first inflation, creates a Selenium AndroidWebDriver bound
 * to the hosting activity and loads a fixed web page. A runnable posted on the fragment's view
 * with a 20000 ms delay logs the page source and then quits the driver. Later calls to
 * onCreateView reuse the cached view, so the driver is started only once per fragment instance.
 */
package com.quarania.fingerttest.fragments.androidpositions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import org.openqa.selenium.android.AndroidWebDriver;

public class AndroidPositionsFragment extends BaseFragment {
    private RecyclerView rv_agriculture;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.layout_android_position, container, false);
            doMainLogic();
        } else {
            // removeAllViews clears every child of the old parent, not only this view, before the
            // cached view is returned to be attached again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        // The driver is held only by this local and the delayed runnable. The finally block makes
        // quit run even if reading the page source throws.
        AndroidWebDriver driver = new AndroidWebDriver(getActivity());

        driver.get("http://www.baidu.com");
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i("WebDriverDemo", "11221212" + driver.getPageSource());
                } finally {
                    driver.quit();
                }
            }
        }, 20000);
    }
}

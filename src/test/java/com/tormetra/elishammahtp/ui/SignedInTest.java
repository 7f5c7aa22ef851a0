package com.tormetra.elishammahtp.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tormetra.elishammahtp.AppTestBase;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.utility.RealmUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Signs a seed officer in by storing the account as LoginActivity does, and opens the main screen. */
public abstract class SignedInTest extends AppTestBase {

    ActivityController<MainActivity> main;

    /** The main screen, shown, once the Dashboard answer is stored. */
    MainActivity main(String phone) {
        signIn(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().visible();
        waitFor(() -> RealmUtils.getAccount().aFloat != null);
        return main.get();
    }

    /** Back to the home tab through the bottom bar, then a tap on one of its tiles. */
    static void tile(MainActivity a, int id) {
        click(a, R.id.navigation_home);
        click(a, id);
    }

    static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Runs n frames of 100 ms, drawing the window at each so views that settle while drawn (drawer) do. */
    static void frames(Activity a, int n) {
        View decor = a.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(canvas);
        }
    }

    /** The loan list behind tab i of the loans screen, once it has rows or shows its empty view. */
    static RecyclerView loanList(MainActivity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tabs)).getTabAt(tab).view.performClick();
        ViewPager pager = a.findViewById(R.id.viewPager);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0 || page.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        return list;
    }

    /** Opens the loans screen from the bottom bar and taps the first loan of a tab: what it starts. */
    static Intent tapLoan(MainActivity a, int tab) {
        click(a, R.id.navigation_sms);
        tapRow(loanList(a, tab), 0);
        return shadowOf(a).getNextStartedActivity();
    }
}

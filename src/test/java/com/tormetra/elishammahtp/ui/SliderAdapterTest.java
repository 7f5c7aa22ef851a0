/*
 * Checks that the slider adapter loads each image URL into the image view of its own ViewPager
 * page. Two small PNG files are written to the activity's cache directory and passed as file URIs,
 * so loading needs no network.
 */
package com.tormetra.elishammahtp.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.tormetra.elishammahtp.AppTestBase;
import com.tormetra.elishammahtp.R;
import com.tormetra.elishammahtp.adapters.SliderAdapter;
import com.tormetra.elishammahtp.models.SliderImages;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SliderAdapterTest extends AppTestBase {

    @Test
    public void bindsEachImageIntoItsSliderPage() throws Exception {
        // The activity is made visible so the pager gets laid out; ViewPager's default offscreen
        // limit of one then keeps both pages attached as children.
        Activity a = Robolectric.buildActivity(Activity.class).setup().visible().get();
        List<SliderImages> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File png = new File(a.getCacheDir(), "slide" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            SliderImages image = new SliderImages();
            image.imageurl = Uri.fromFile(png).toString();
            images.add(image);
        }
        ViewPager pager = new ViewPager(a);
        a.setContentView(pager);
        pager.setAdapter(new SliderAdapter(a, images));
        // Images load asynchronously, so the wait holds until both page views exist and each
        // slider image has a drawable.
        waitFor(() -> pager.getChildCount() == 2
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.iv_auto_image_slider)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1).findViewById(R.id.iv_auto_image_slider)).getDrawable() != null);
        assertEquals(2, pager.getAdapter().getCount());
    }
}

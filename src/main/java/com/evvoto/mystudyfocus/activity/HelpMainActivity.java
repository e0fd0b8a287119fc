/*
 * Runs the app's intro screen, but first routes away when it isn't needed. onCreate expires the
 * "msf_pro" flag one year after its stored date. It sends launches whose extras carry a "title" to
 * MessageActivity, and users whose "country_chk" is "1" to MaterialActivity; only otherwise does
 * it inflate the pager. Pages are built from three parallel resource arrays, a page-change
 * listener blends the background and navigation bar colour between pages, and
 * SliderPageTransformer slides and fades each page's texts and image. The sign-in button stores
 * "NG" as the country and opens registration only for one time zone.
 */
package com.evvoto.mystudyfocus.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvoto.mystudyfocus.R;
import com.evvoto.mystudyfocus.others.ColorBlender;
import com.evvoto.mystudyfocus.others.CirclePageIndicator;

import java.util.Locale;
import java.util.TimeZone;

public class HelpMainActivity extends AppCompatActivity {
    private static int sequence = 1;
    public static int currentPage = 0;
    Typeface typeface;
    SharedPreferences prefs;
    private ProgressDialog progressDialog;
    /**
     * Gates every call of setViewAlpha and setViewTranslationX, and is carried across recreation
     * in the bundle under "SliderAnimationSavingState".
     */
    private boolean animationDisabled = false;

    private String providerName = "Firebase";

    /**
     * ALPHA and TRANSLATE X are only available for API 11+
     */
    private void setViewAlpha(View v, float alpha) {
        // Below API 11, or with animationDisabled set, the call does nothing and the view keeps
        // its current alpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !animationDisabled) {
            v.setAlpha(alpha);
        }
    }

    private void setViewTranslationX(View v, float translationX) {
        // Same gate as setViewAlpha; when it blocks, pages are not counter-shifted and simply move
        // with the pager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !animationDisabled) {
            v.setTranslationX(translationX);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "msf" file is the same one MessageActivity and MessageDetails read for the "msf_pro"
        // flag that decides whether ads load.
        prefs = getSharedPreferences("msf", Context.MODE_PRIVATE);

        Log.e("Timezone", TimeZone.getDefault().getDisplayName());

        // The stored date must parse as a decimal count of milliseconds, or parseLong throws. With
        // nothing stored, the default "0" puts check one year after the epoch, so the flag is
        // always reset.
        String svbdate = prefs.getString("msf_pro_date", "0");
        // 31,556,952,000 ms is 365.2425 days of 86,400,000 ms each.
        long maxd = 31556952000l; // one year in milliseconds
        long check = Long.parseLong(svbdate) + maxd;

        // Example: a date stored as 1,000,000,000,000 gives check 1,031,556,952,000, and any
        // launch after that resets msf_pro to "0", which the message screens read as "show ads".
        if (System.currentTimeMillis() > check) {
            prefs.edit().putString("msf_pro", "0").apply();
        }

        // A launch whose extras hold a non-null "title" skips this screen; finish and return stop
        // the rest of onCreate, so no layout is inflated.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("title") != null) {
                Intent intd = new Intent(HelpMainActivity.this, MessageActivity.class);
                startActivity(intd);
                finish();
                return;
            }
        }

        //for tranparent status  bar
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // Checked before setContentView, so a user with country_chk "1" never builds the pager or
        // its listeners.
        if ((prefs.getString("country_chk", "0").equals("1"))) {
            Intent intent = new Intent(HelpMainActivity.this, MaterialActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.help_activity_main);
        // This one typeface is shared by the sign-in button and by every page ImagePagerAdapter
        // inflates.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/my_font.otf");

        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);
        // The three arrays are read by the same index; the icons array sets the page count, so
        // titles and hints need at least as many entries.
        mViewPager.setAdapter(new ImagePagerAdapter(R.array.icons, R.array.titles, R.array.hints));

        CirclePageIndicator mCircleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mCircleIndicator.setViewPager(mViewPager);

        // true asks ViewPager to draw pages in reverse order while SliderPageTransformer offsets
        // them.
        mViewPager.setPageTransformer(true, new SliderPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Only called on API 21+, where Window.setNavigationBarColor exists; window is the
            // local captured from onCreate.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void setNavigationColor(int c) {
                window.setNavigationBarColor(c);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                View parent = findViewById(R.id.landing_backgrond);
                int[] colors = getResources().getIntArray(R.array.landing_bg);
                ColorBlender colorBlender = new ColorBlender();
                // Each scroll frame blends landing_bg colour [position] into colour [position+1],
                // weighted by positionOffset. Example: 3 colours, position 2, offset 0.5 gives
                // start colors[2], end colors[0] and fraction 0.5. The array must not be empty,
                // since the modulo divides by its length.
                int newPosition = position % colors.length;
                colorBlender.setStartColor(colors[newPosition]).setEndColor(colors[(newPosition + 1) % colors.length]).setFraction(positionOffset);
                parent.setBackgroundColor(colorBlender.blend());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The navigation bar receives the same blended colour as the background.
                    setNavigationColor(colorBlender.blend());
                }
            }

            @Override
            public void onPageSelected(int position) {
            }
        });

        Button btnSignIn = (Button) findViewById(R.id.sign_in_button);
        btnSignIn.setTypeface(typeface);
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TimeZone timeZone = TimeZone.getDefault();
                Log.e("Timezone", timeZone.getDisplayName());
                // Only an exact match on this display name sets "country" to "NG" and opens
                // registration; any other zone ignores the tap. The name is asked for in English,
                // so the match does not depend on device language.
                if (timeZone.getDisplayName(Locale.ENGLISH).equals("West Africa Standard Time")) {
                    prefs.edit().putString("country", "NG").apply();
                    Intent in = new Intent(HelpMainActivity.this, AltRegisterActivity.class);
                    startActivity(in);
                }
            }
        });

    }

    /**
     * Id 0 builds and shows a "Signing in" spinner that the user cannot cancel; any other id gets
     * null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                progressDialog = new ProgressDialog(HelpMainActivity.this);
                progressDialog.setMessage("Signing in");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;

        }
        return null;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the flag written by onSaveInstanceState before super restores the views; a
        // missing key leaves animations enabled.
        if (savedInstanceState != null)
            animationDisabled = savedInstanceState.getBoolean("SliderAnimationSavingState", false);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null)
            outState.putBoolean("SliderAnimationSavingState", animationDisabled);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    /**
     * Builds each intro page from the same index in three resource arrays and uses the inflated
     * view itself as the page key.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        private int iconsArrayId, titlesArrayId, hintsArrayId;

        public ImagePagerAdapter(int iconsArrayId, int titlesArrayId, int hintsArrayId) {
            this.iconsArrayId = iconsArrayId;
            this.titlesArrayId = titlesArrayId;
            this.hintsArrayId = hintsArrayId;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so the root of
            // help_viewpager_item must be a RelativeLayout for this cast.
            container.removeView((RelativeLayout) object);
        }

        @Override
        public int getCount() {
            // Page count is the icons array length, re-read from resources on each call.
            return getResources().getIntArray(iconsArrayId).length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The icons array is read as a typed array so each entry resolves to a drawable.
            Drawable drawable = getResources().obtainTypedArray(iconsArrayId).getDrawable(position);

            String title = getResources().getStringArray(titlesArrayId)[position];
            String hint = getResources().getStringArray(hintsArrayId)[position];
            // Inflated with attachToRoot false so the view gets the container's layout params
            // without being added; the addView below attaches it once.
            View view = getLayoutInflater().inflate(R.layout.help_viewpager_item, container, false);

            ImageView imgSlide = (ImageView) view.findViewById(R.id.landing_img_slide);
            TextView txtTitle = (TextView) view.findViewById(R.id.landing_txt_title);
            TextView txtHint = (TextView) view.findViewById(R.id.landing_txt_hint);
            imgSlide.setImageDrawable(drawable);
            txtTitle.setText(title);
            txtTitle.setTypeface(typeface);
            txtHint.setText(hint);
            txtHint.setTypeface(typeface);

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == object;
        }

    }

    /**
     * position is the page's offset from centre in page widths: 0 is centred, -1 is one page to
     * the left, 1 is one page to the right.
     */
    public class SliderPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            int pageWidth = view.getWidth();
            View imgSlide = view.findViewById(R.id.landing_img_slide);
            View txtHint = view.findViewById(R.id.landing_txt_hint);
            View txtTitle = view.findViewById(R.id.landing_txt_title);

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
            } else if (position <= 0) { // [-1,0]
                // Hold the page in place while its texts slide and fade
                setViewTranslationX(view, pageWidth * -position);
                // Pages without these views are skipped, but the page's own translation above
                // still applies.
                if (txtHint != null) {

                    // Example: on a 1000 px page at position -0.25, the page moves +250 px,
                    // cancelling the scroll, while title and hint move -250 px and fade to alpha
                    // 0.75.
                    setViewTranslationX(txtHint, pageWidth * position);
                    setViewTranslationX(txtTitle, pageWidth * position);
                    setViewAlpha(txtHint, 1 + position);
                    setViewAlpha(txtTitle, 1 + position);
                }
                if (imgSlide != null) {
                    setViewAlpha(imgSlide, 1 + position);
                }
            } else if (position <= 1) { // (0,1]
                // Fade the page out.
                setViewTranslationX(view, pageWidth * -position);

                if (txtHint != null) {

                    setViewTranslationX(txtHint, pageWidth * position);
                    setViewTranslationX(txtTitle, pageWidth * position);
                    setViewAlpha(txtHint, 1 - position);
                    setViewAlpha(txtTitle, 1 - position);
                }
                if (imgSlide != null) {
                    setViewAlpha(imgSlide, 1 - position);
                }
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
            }
        }
    }

}

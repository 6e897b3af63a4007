/*
 * Shows a swipeable help wizard: IMAGE_PAGES image pages followed by one final page. Each image
 * page gets its zero-based position as the "frame" argument, and only the page on screen is
 * resumed.
 */
package com.melladex.elcanomovil;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melladex.elcanomovil.fragment.WizardFirstScreenFragment;
import com.melladex.elcanomovil.fragment.WizardLastScreenFragment;

/**
 * Asistente de ayuda: las paginas de WizardFirstScreenFragment (argumento "frame") y la ultima,
 * WizardLastScreenFragment. Las paginas cierran la actividad desde wizard_ready_text.
 */
public class WizardActivity extends ActivityBase {

    private static final int IMAGE_PAGES = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_activity_wizard);

        ViewPager pager = findViewById(R.id.wizard_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Position 5, the one just past the image pages, is the last page; positions 0 to
                // 4 become image pages with frames 0 to 4.
                if (position == IMAGE_PAGES) {
                    return new WizardLastScreenFragment();
                }
                WizardFirstScreenFragment page = new WizardFirstScreenFragment();
                Bundle args = new Bundle();
                args.putInt("frame", position);
                page.setArguments(args);
                return page;
            }

            @Override
            public int getCount() {
                // One more than the image pages to hold the last page, six in all.
                return IMAGE_PAGES + 1;
            }
        });
    }
}

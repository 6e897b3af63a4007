/*
 * Hosts a stack of child fragments in one container and keeps the screen title in step with the
 * top child. newInstance packs an issue id, code and status into the arguments, and onCreate hands
 * them to the first child, an AvisaHomeFragment, unless state is being restored. showChildFragment
 * pushes each child onto the child back stack and stores its title as the entry's breadcrumb.
 * onBackPressed and handleOnBackPressed pop that stack and take the title from the new top entry,
 * falling back to the home title. Leaving a NewIssueFragment whose getCreated is false first asks
 * the user to confirm.
 */
package com.melladex.elcanomovil.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.melladex.avisa.ui.create.NewIssueFragment;
import com.melladex.avisa.ui.home.AvisaHomeFragment;
import com.melladex.avisa.ui.home.FragmentInteraction;
import com.melladex.elcanomovil.MainActivity;
import com.melladex.elcanomovil.R;
import com.melladex.elcanomovil.utils.Constants;
import com.melladex.resourcemodule.ui.ChildFragment;
import com.melladex.resourcemodule.ui.StationSelectorFragment;
import com.melladex.resourcemodule.ui.dialogs.DialogFactory;
import com.melladex.resourcemodule.utils.OverwriteBackPressedFragmentInterface;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class FragmentHolder extends FragmentBase implements FragmentInteraction, OverwriteBackPressedFragmentInterface {

    /**
     * The arguments use AvisaHomeFragment's key constants because onCreate passes this bundle
     * unchanged to that fragment.
     */
    public static FragmentHolder newInstance(int issueId, String code, int status) {
        Bundle arguments = new Bundle();
        arguments.putInt(AvisaHomeFragment.ARGS_ISSUEID, issueId);
        arguments.putInt(AvisaHomeFragment.ARGS_STATUS, status);
        arguments.putString(AvisaHomeFragment.ARGS_CODE, code);

        FragmentHolder newInstance = new FragmentHolder();
        newInstance.setArguments(arguments);

        return newInstance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored holder gets its children back from its saved state.
        if (savedInstanceState != null) {
            return;
        }
        // The first child has no animation and a null title. Its breadcrumb is therefore null,
        // which handleOnBackPressed maps back to the home title.
        showChildFragment(
                AvisaHomeFragment.newInstance(getArguments()),
                Constants.FRAGMENTS[18],
                false,
                false,
                null
        );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        updateScrenTitle(getResources().getString(R.string.avisa_home_view_title));
        return inflater.inflate(R.layout.fragment_holder, container, false);
    }

    @Override
    public void showChildFragment(@NonNull Fragment fragment, @NonNull String fragmentTag, boolean shouldAddAnimation, boolean animationFromTop, String title) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Every child is added to the back stack, the first one too, so a count of one means only
        // the home child is showing.
        transaction.addToBackStack(fragmentTag);

        if (shouldAddAnimation) {
            if (animationFromTop) {
                transaction.setCustomAnimations(R.anim.anim_slide_up, R.anim.anim_slide_down, R.anim.anim_slide_out_down, R.anim.anim_slide_out_up);
            } else {
                transaction.setCustomAnimations(R.anim.animation_enter, R.anim.animation_leave, R.anim.animation_enter_back, R.anim.animation_leave_back);
            }
        }
        // The breadcrumb is stored even when it is null, so each entry records the title it should
        // restore.
        transaction.setBreadCrumbTitle(title);
        transaction.replace(R.id.fragment_container, fragment, fragmentTag).commit();
        // A null title keeps the title already shown.
        if (title != null) {
            updateScrenTitle(title);
        }
    }

    private void updateScrenTitle(String title){
        mFragmentTitle = title;
        actionBarUpdate(false);
    }

    @Override
    public boolean onBackPressed(boolean fromTabSelection) {
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.fragment_container);
        // With only the home child left there is nothing to pop. Returning false leaves the back
        // press to the caller, after the child has been flagged to fade.
        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
            if (currentFragment instanceof ChildFragment) {
                ((ChildFragment) currentFragment).setShouldFadeView(true);
            }
            return false;
        } else if (currentFragment instanceof NewIssueFragment && !((NewIssueFragment) currentFragment).getCreated()) {
            if (getContext() != null) {
                DialogFactory.showConfirmationButtonDialog(
                        getContext(),
                        getString(R.string.create_issue_discard_title),
                        getString(R.string.create_issue_discard_message),
                        getString(R.string.create_issue_discard_positive),
                        getString(R.string.create_issue_discard_negative),
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                handleOnBackPressed();
                                return null;
                            }
                        },
                        new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                return null;
                            }
                        }
                );
            }
            // The press counts as handled even when no context is available and no dialog appears.
            return true;
        }

        return handleOnBackPressed();
    }

    private boolean handleOnBackPressed() {
        // The keyboard is hidden before the pop, so it does not stay open over the previous child.
        MainActivity.hideKeyboard(getActivity());
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.fragment_container);

        if (currentFragment instanceof StationSelectorFragment) {
            // The cast assumes that the selector's own container holds a ChildFragment, which
            // receives the fade flag instead of the selector.
            ChildFragment f = (ChildFragment) currentFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container);
            f.setShouldFadeView(true);
        }
        // The pop runs immediately, so the count and top entry read below already reflect it.
        boolean popped = getChildFragmentManager().popBackStackImmediate();
        if(popped){
            // After a pop the new top entry sits at count minus one. For example, three entries
            // become two, and the title comes from entry 1.
            CharSequence title = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount () - 1).getBreadCrumbTitle();
            if(title == null){
                updateScrenTitle(getResources().getString(R.string.avisa_home_view_title));
            } else {
                updateScrenTitle(title.toString());
            }
        }
        return popped;
    }

}

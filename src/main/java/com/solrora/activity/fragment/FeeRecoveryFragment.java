/*
 * Hosts the fee-recovery screen and fills its content area with a nested NoSchemeFragment through
 * this fragment's child fragment manager. The child is created once in onCreate and is placed only
 * after the view exists.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrora.R;

public class FeeRecoveryFragment extends Fragment {

    private Context context;
    public FragmentManager childFragmentManager;
    private NoSchemeFragment noSchemeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transactions on the child manager belong to this fragment, so the nested fragment
        // follows this fragment's lifecycle rather than the activity's.
        childFragmentManager = getChildFragmentManager();
        noSchemeFragment = new NoSchemeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        context = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frg_feerecovery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This runs here rather than in onCreate because the R.id.main_feerecovery container
        // exists only once the view is inflated. replace removes any fragment already in that
        // container and tags the new one "no_scheme".
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.main_feerecovery, noSchemeFragment, "no_scheme");
        transaction.commit();
    }
}

/*
 * Hosts one of two child fragments in main_me_frg depending on the login state. Both children are
 * created once in onCreate and reused. onResume picks one by checking Auth, and a successful login
 * event switches to the logged-in child. Activity results are passed to both children, and the
 * fragment listens on EventBus from onCreate until onDestroy.
 */
package com.solrora.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrora.R;
import com.solrora.auth.Auth;
import com.solrora.mode.LoginRefreshModel;
import com.solrora.util.MainMePreference;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

public class MainMeFragment extends Fragment {
	/**
	 * Taken once in onCreate and used for every child transaction.
	 */
	public FragmentManager childFragmentManager;
	private Context context;
	private MainMeLoginedFragment loggedInFragment;
	private MainUnloginFragment loggedOutFragment;
	private MainMePreference preference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		// The context is non-null here because onAttach runs before onCreate.
		preference = new MainMePreference(context);
		childFragmentManager = this.getChildFragmentManager();
		loggedInFragment = new MainMeLoginedFragment();
		loggedOutFragment = new MainUnloginFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frg_main_me, container, false);
	}

	@Override
	public void onResume() {
		FragmentTransaction transaction = childFragmentManager
				.beginTransaction();
		if (preference.isPasswordSwitch()) {

		}
		String tag = "";
		// The login state is checked again on every resume, so a logout made elsewhere shows the
		// logged-out child when the fragment returns.
		if (new Auth(context).isLoggedIn()) {
			tag = "main_me_logined_frg";
			transaction.replace(R.id.main_me_frg, loggedInFragment, tag);
		} else {
			tag = "main_me_unlogined_frg";
			transaction.replace(R.id.main_me_frg, loggedOutFragment, tag);
		}
		transaction.commit();
		super.onResume();
	}

	// 登录成功刷新
	public void onEventMainThread(LoginRefreshModel loginRefreshModel) {
		// Only a refresh event that reports a successful login swaps the child. Logout is picked
		// up by the next onResume.
		if (loginRefreshModel.isRefresh) {
			if (loginRefreshModel.isLogined) {// 登录成功
				FragmentTransaction transaction = childFragmentManager
						.beginTransaction();
				String tag = "main_me_logined_frg";
				transaction.replace(R.id.main_me_frg, loggedInFragment, tag);
				transaction.commit();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both children receive every result, whichever of them is currently shown.
		loggedInFragment.onActivityResult(requestCode, resultCode, data);
		loggedOutFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's private child fragment manager
		try {
			// Clears the support Fragment's private child manager through reflection. If the field
			// is missing or not accessible, a RuntimeException is thrown.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");

			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);

		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);

		}
	}
}

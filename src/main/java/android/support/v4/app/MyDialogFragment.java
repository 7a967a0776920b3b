package android.support.v4.app;

/**
 * Dialog fragment that may be shown after its activity has saved its state (e.g. from a network
 * callback that arrives while the screen is stopped). It sits in the support package to set the
 * package-private state that DialogFragment.show sets, and commits allowing state loss.
 */
public class MyDialogFragment extends DialogFragment {

	@Override
	public void show(FragmentManager manager, String tag) {
		show(manager.beginTransaction(), tag);
	}

	@Override
	public int show(FragmentTransaction transaction, String tag) {
		mDismissed = false;
		mShownByMe = true;
		transaction.add(this, tag);
		mViewDestroyed = false;
		mBackStackId = transaction.commitAllowingStateLoss();
		return mBackStackId;
	}
}

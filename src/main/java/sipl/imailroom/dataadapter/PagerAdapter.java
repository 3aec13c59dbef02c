/*
 * Supplies the three pager tabs (pending, delivered and RTO fragments at positions 0 to 2) and
 * keeps a map from position to the fragment the pager currently holds, so callers can reach a live
 * tab through getRegisteredFragment. Entries are added as the pager instantiates items and removed
 * as it destroys them.
 */
package sipl.imailroom.dataadapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import sipl.imailroom.base.DeliveredFragment;
import sipl.imailroom.base.PendingFragment;
import sipl.imailroom.base.RTOFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    /**
     * getRegisteredFragment returns null for positions not yet created or already destroyed.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<>();

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super can return a restored fragment without calling getItem, so the map is filled here
        // rather than in getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new PendingFragment();
            case 1:
                return new DeliveredFragment();
            case 2:
                return new RTOFragment();
            default:
                // Positions above 2 yield null, so mNumOfTabs must stay at 3 or fewer.
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}

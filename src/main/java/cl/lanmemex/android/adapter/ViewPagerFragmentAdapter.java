/*
 * Serves pager pages and their tab titles from one map, with position i taking the i-th value as
 * the fragment and the i-th key as its title.
 */
package cl.lanmemex.android.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.actionbarsherlock.app.SherlockListFragment;
import com.viewpagerindicator.TitleProvider;

import java.util.Map;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter implements TitleProvider {
	
	private Map<String, SherlockListFragment> mScreens;
	
	public ViewPagerFragmentAdapter(Map<String, SherlockListFragment> mScreens, FragmentManager fm) {
        super(fm);
        this.mScreens = mScreens;
    }

    @Override
    public SherlockListFragment getItem(int position) {
    	// Both arrays follow the map's iteration order, so pages and titles line up only while
    	// that order stays fixed.
    	return mScreens.values().toArray(new SherlockListFragment[mScreens.size()])[position];
    }
    
    @Override
    public int getCount() {
    	return mScreens.size();
    }
    
    @Override
    public String getTitle(int position) {
        return mScreens.keySet().toArray(new String[mScreens.size()])[position];
    }
    
	@Override
	public void destroyItem(View collection, int position, Object view) {
		// por el momento este metodo no realiza nada
	}
}

package com.fennora.GridViewsControllerPantallas.PaginadorPrincipal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of PaginadorPrincipal, in list order. BEHAVIOR_SET_USER_VISIBLE_HINT keeps the pager
 * calling setUserVisibleHint, where each grid updates the title and its dot.
 */
public class AdapterFragmensEnPaginador extends FragmentPagerAdapter {

    private final List<Fragment> fragmentos;

    public AdapterFragmensEnPaginador(FragmentManager fm, List<Fragment> fragmentos) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragmentos = fragmentos;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentos.get(position);
    }

    @Override
    public int getCount() {
        return fragmentos.size();
    }
}

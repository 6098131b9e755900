/*
 * Supplies the library tabs to the ViewPager. getItem creates a new AllSongsFragment,
 * gridalbumfrag, ArtistFragment, GenreFragment, PlayListFragment or FolderFragment for positions 0
 * to 5. getPageTitle returns the matching labels, "Songs" through "Folder".
 */
package com.Raldaro.MediaPlayer.MusicPlayer.Mp3Player.Audioplayer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.SpannableStringBuilder;
import android.view.ViewGroup;

public class MyAdaper extends FragmentPagerAdapter {

    public MyAdaper(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment=null;
        if(position==0){fragment=new AllSongsFragment(); }
        if(position==1){fragment= new gridalbumfrag();}
        if(position==2){fragment= new ArtistFragment(); }
        if(position==3){fragment= new GenreFragment(); }
        if(position==4){fragment= new PlayListFragment(); }
        if(position==5){fragment=new FolderFragment();}


        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the positions covered in getItem and getPageTitle, which return null outside
        // 0 to 5.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String text = new String();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text+position);
        if (position==0) return "Songs";
        else if (position==1) return  "Album";
        else if (position== 2) return "Artist";
        else if (position==3) return   "Genre";
        else if (position==4) return  "PlayList";
        else if (position==5) return  "Folder";
        else return null;
    }


    /**
     * Left empty, so fragments that scroll out of range are never detached and each created page
     * stays attached.
     */
    @Override
    public void destroyItem(ViewGroup collection, int position,
                            Object view) {
    }


}

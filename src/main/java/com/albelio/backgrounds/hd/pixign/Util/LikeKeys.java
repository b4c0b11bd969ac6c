/*
 * Keeps liked ids in a lazily created shared instance backed by an in-memory HashSet; adding an
 * existing id or removing a missing one changes nothing.
 */
package com.albelio.backgrounds.hd.pixign.Util;

import java.util.HashSet;

public class LikeKeys {
    private static LikeKeys instance;

    private LikeKeys(){

    }

    public static LikeKeys getInstance(){
        if(instance == null)
            instance = new LikeKeys();
        return instance;
    }

    private HashSet<Long> likeSet = new HashSet<>();

    public void addLike(long id){
        likeSet.add(id);
    }

    public boolean containsLike(long id){
        return likeSet.contains(id);
    }

    public void remove(long id){
        likeSet.remove(id);
    }
}

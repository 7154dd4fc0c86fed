/*
 * A tab-content fragment that inflates its layout once and keeps it in a field. Later onCreateView
 * calls return the same view after clearing it out of its old parent.
 */
package com.quarania.fingerttest.fragments.science;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

public class Physical extends BaseFragment {

    private View view ;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
       if(view == null){
           view = inflater.inflate(R.layout.layout_todolist, container, false);
           doMainLogic();
       }else{
           // Reattaching a view that still has a parent throws, so the previous container is
           // emptied of all its children first.
           if(view.getParent()!=null){
               ViewGroup parents = (ViewGroup)view.getParent() ;
               parents.removeAllViews();
           }
       }
        return view;
    }


    private void doMainLogic(){

    }
}

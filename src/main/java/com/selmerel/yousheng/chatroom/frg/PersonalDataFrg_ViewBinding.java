/*
 * Binding for PersonalDataFrg that binds no views: the View constructor forwards to the Context
 * one, which is empty, so unbind has nothing to release.
 */
package com.selmerel.yousheng.chatroom.frg;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

public class PersonalDataFrg_ViewBinding implements Unbinder {


  @Deprecated
  @UiThread
  public PersonalDataFrg_ViewBinding(PersonalDataFrg target, View source) {
    this(target, source.getContext());
  }

  @UiThread
  public PersonalDataFrg_ViewBinding(PersonalDataFrg target, Context context) {
  }

  @Override
  @CallSuper
  public void unbind() {
 
  }
}

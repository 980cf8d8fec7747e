/*
 * Declares two methods, setEmptyView and setEmptyViewInternal, each taking one View for an
 * implementing class to handle.
 */
package com.sec.uskytecsec.view;

import android.view.View;

public abstract interface EmptyViewMethodAccessor
{
  
  public abstract void setEmptyView(View paramView);

  public abstract void setEmptyViewInternal(View paramView);
  
}

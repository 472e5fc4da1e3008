package com.sollezo.inappbilling.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData for one-shot events: each value that is set or posted reaches one active observer,
 * once. An observer that starts observing later, or becomes active again, does not get it.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T>
{
   private final AtomicBoolean pending = new AtomicBoolean(false);
   
   @Override
   public void observe(LifecycleOwner owner, final Observer<? super T> observer)
   {
      super.observe(owner, value -> {
         if (pending.compareAndSet(true, false))
         {
            observer.onChanged(value);
         }
      });
   }
   
   @Override
   public void setValue(T value)
   {
      pending.set(true);
      super.setValue(value);
   }
}

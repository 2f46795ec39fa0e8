/*
 * Callback for deep-link attribution that merges resolved values into a held map, saves the map as
 * JSON under deeplinkAttribution through the owning library and then passes it on. On error it
 * saves the unmerged map and reports the error to the static listener.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1
  implements p_2.a_2
{
  private AppsFlyerLib appsFlyerLib;
  private Map attribution;
  private WeakReference contextRef;

  AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map attribution, WeakReference contextRef)
  {
    this.appsFlyerLib = appsFlyerLib;
    this.attribution = attribution;
    this.contextRef = contextRef;
  }

  private void storeAttribution(Map<String, String> attribution)
  {
    // The context is weakly held, so once it is collected nothing is saved.
    if (this.contextRef.get() == null)
      return;
    JSONObject json = new JSONObject(attribution);
    AppsFlyerLib.access$3900((Context)this.contextRef.get(), "deeplinkAttribution", json.toString());
  }

  @Override
  public final void ˋ(String error)
  {
    // With no listener set, the error is dropped and nothing is saved.
    if (AppsFlyerLib.ͺ != null)
    {
      storeAttribution(this.attribution);
      AppsFlyerLib.ͺ.onAttributionFailure(error);
    }
  }

  @Override
  public final void ˎ(Map<String, String> resolved)
  {
    // Resolved entries overwrite held entries that have the same key.
    Iterator iterator = resolved.keySet().iterator();
    while (iterator.hasNext())
    {
      Object key = iterator.next();
      this.attribution.put(key, resolved.get(key));
    }
    storeAttribution(this.attribution);
    // The merged map goes on only after it has been saved.
    AppsFlyerLib.access$4300(this.attribution);
  }
}

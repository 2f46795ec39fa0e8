package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1
  implements p_2.a_2
{
  private AppsFlyerLib ˏ;
  private Map ॱ;
  private WeakReference ˊ;

  AppsFlyerLib$1(AppsFlyerLib paramAppsFlyerLib, Map paramMap, WeakReference paramWeakReference)
  {
    this.ˏ = paramAppsFlyerLib;
    this.ॱ = paramMap;
    this.ˊ = paramWeakReference;
  }

  /**
   * The context is held weakly; once it has been collected, nothing is written.
   */
  private void ˋ(Map<String, String> paramMap)
  {
    if (this.ˊ.get() == null)
      return;
    JSONObject localJSONObject = new JSONObject(paramMap);
    AppsFlyerLib.access$3900((Context)this.ˊ.get(), "deeplinkAttribution", localJSONObject.toString());
  }

  @Override
  public final void ˋ(String paramString)
  {
    // On failure the map is written only when AppsFlyerLib.ͺ is non-null, and then passed as-is.
    if (AppsFlyerLib.ͺ != null)
    {
      ˋ(this.ॱ);
      AppsFlyerLib.ͺ.onAttributionFailure(paramString);
    }
  }

  @Override
  public final void ˎ(Map<String, String> paramMap)
  {
    // New entries overwrite equal keys in the map given to the constructor before it is written.
    Iterator localIterator = paramMap.keySet().iterator();
    while (localIterator.hasNext())
    {
      Object localObject = (String)localIterator.next();
      this.ॱ.put(localObject, paramMap.get(localObject));
    }
    ˋ(this.ॱ);
    AppsFlyerLib.access$4300(this.ॱ);
  }
}

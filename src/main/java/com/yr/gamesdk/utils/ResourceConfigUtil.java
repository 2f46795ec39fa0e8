/*
 * Looks up a resource id by type and name at runtime and returns 0 when the lookup fails. It first
 * confirms that the app's generated R class has a nested class for the type, for example "layout".
 * Only then does it ask Resources.getIdentifier for the name.
 */
package com.yr.gamesdk.utils;

/**
 * 资源配置util
 */
public class ResourceConfigUtil {

   public static int getIdByName(String className, String resId){
       int resID = 0;
       String packageName = ContextUtil.getApplicationContext().getPackageName();
       try {
           Class<?>[] classes = Class.forName(packageName + ".R").getClasses();
           Class desiredClass = null;
           for (int i = 0; i < classes.length; i++) {
               // Nested class names look like pkg.R$layout, so index 1 after splitting on $ is the
               // type name.
               if (classes[i].getName().split("\\$")[1].equals(className)) {
                   desiredClass = classes[i];
                   break;
               }
           }
           if (desiredClass != null) {
               resID = ContextUtil.getApplicationContext().getResources().getIdentifier(resId, className, packageName);
           }
       } catch (ClassNotFoundException e) {
           e.printStackTrace();
       } catch (IllegalArgumentException e) {
           e.printStackTrace();
       } catch (SecurityException e) {
           e.printStackTrace();
       }
       // 0 is returned for an unknown type, a missing R class, or a name that getIdentifier cannot
       // find.
       return resID;
   }
}

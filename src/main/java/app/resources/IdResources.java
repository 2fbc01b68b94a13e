package app.resources;

public final class IdResources {
   /**
    * Holds two public, non-final static int view identifiers, one for content and one for
    * progress.
    */
   public static int contentViewId = 2131362586;
   public static int progressBarId = 2131363107;
}

/*
 * Holds a load state together with a lock object that isLoaded synchronizes on before it compares
 * the state. LoadState gives each state an integer code and a lowercase name, and a static block
 * fills both lookup tables when the enum class loads.
 */
package com.prirato.strategy.base.state;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class Loadable {
   public Object lock;
   public LoadState state;

   public Loadable(LoadState state) {
      this.state = state;
      this.lock = new Object();
   }

   public final boolean isLoaded() {
      synchronized (this.lock) {
         return this.state == LoadState.LOADED;
      }
   }

   public enum LoadState {
      UNLOAD(0), LOADING(1), LOADED(2), ERROR(3);

      public static SparseArray<LoadState> byCode = new SparseArray<>();
      public static Map<LoadState, String> names = new HashMap<>();

      static {
         LoadState[] values = values();
         for (LoadState loadState : values) {
            // The codes 0 to 3 are distinct, so each state gets its own entry, and a code with no
            // state looks up as null.
            byCode.put(loadState.code, loadState);
         }

         names.put(UNLOAD, "unload");
         names.put(LOADING, "loading");
         names.put(LOADED, "loaded");
         names.put(ERROR, "error");
      }

      public int code;

      private LoadState(int code) {
         this.code = code;
      }

      public String toString() {
         return names.get(this);
      }
   }
}

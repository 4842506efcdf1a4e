/*
 * Records one byte range of a download and how much of it is complete. It converts to and from a
 * JSON object with the keys start, end and complete.
 */
package com.prirato.strategy.base.task;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentRange {
   public long start;
   public long end;
   public long complete;

   public SegmentRange(long start, long end, long complete) {
      this.start = start;
      this.end = end;
      this.complete = complete;
   }

   public SegmentRange(JSONObject object) {
      // optLong gives 0 for a missing key, so an empty object yields the range 0 to 0 with nothing
      // complete.
      this.start = object.optLong("start", 0);
      this.end = object.optLong("end", 0);
      this.complete = object.optLong("complete", 0);
   }

   public long getComplete() {
      return complete;
   }

   public long getStart() {
      return start;
   }

   public long getEnd() {
      return end;
   }

   public void setComplete(long complete) {
      this.complete = complete;
   }

   public JSONObject toJson() throws JSONException {
      JSONObject jo = new JSONObject();
      jo.put("start", this.start);
      jo.put("end", this.end);
      jo.put("complete", this.complete);
      return jo;
   }
}

package com.prirato.strategy.base.adaction;

/**
 * Outcome of one action. Recorded controls whether the handled hook fires.
 */
public class ActionResult {
    public boolean success;
    public boolean reported;
    public boolean recorded;

    public static class ActionResultBuilder{
        public final boolean success;
        public boolean reported;
        /**
         * Defaults to true, so results count unless setRecorded(false) is called.
         */
        public boolean recorded = true;

        public ActionResultBuilder(boolean success){
            this.success = success;
        }

        public ActionResultBuilder setReported(boolean reported){
            this.reported = reported;
            return this;
        }

        public ActionResultBuilder setRecorded(boolean recorded){
            this.recorded = recorded;
            return this;
        }

        public ActionResult build(){
            return new ActionResult(this);
        }
    }

    public ActionResult(ActionResultBuilder builder){
        this.success = builder.success;
        this.reported = builder.reported;
        this.recorded = builder.recorded;
    }
}

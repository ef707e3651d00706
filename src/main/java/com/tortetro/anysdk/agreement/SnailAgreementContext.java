/*
 * Holds, in one lazily created instance, the agreement callback and the optional show controller
 * that SnailAgreementSDK.init and AgreementActivity share. getInstance creates the instance under
 * a class lock with a second null check.
 */
package com.tortetro.anysdk.agreement;

class SnailAgreementContext {

    private static SnailAgreementContext context = null;
    private SnailAgreementSDK.AgreementCallback callback = null;
    private AgreementShowCtrl showCtrl = null;

    private SnailAgreementContext(){}

    public static SnailAgreementContext getInstance(){
        if (context == null){
            synchronized (SnailAgreementContext.class){
                if (context == null){
                    context = new SnailAgreementContext();
                }
            }
        }
        return context;
    }

    public void setCallback(SnailAgreementSDK.AgreementCallback callback) {
        this.callback = callback;
    }

    SnailAgreementSDK.AgreementCallback getCallback(){
        return this.callback;
    }

    AgreementShowCtrl getShowCtrl() {
        return showCtrl;
    }

    public void setShowCtrl(AgreementShowCtrl showCtrl) {
        this.showCtrl = showCtrl;
    }

    /**
     * When set, its needShow result replaces the stored first-launch flag, and nothing is
     * persisted on agreement.
     */
    public interface AgreementShowCtrl {
        boolean needShow();
    }
}

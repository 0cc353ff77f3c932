package com.common.pay;

import app.AppContextProvider;

/**
 * The pay module's holder: its IPayExperience and its pay channel.
 */
public class PayManagerCom {
    private static final PayManagerCom instance = new PayManagerCom();
    private final IPayExperience payExperience = new PayExperienceImpl();

    private PayManagerCom() {
    }

    public static PayManagerCom getInstance() {
        return instance;
    }

    public IPayExperience getIPayExperience() {
        return payExperience;
    }

    /**
     * The pay channel named by the manifest's "PAY_CHANNEL" meta-data, or defValue when it names
     * none.
     */
    public String getPayChannel(String defValue) {
        String channel = AppContextProvider.getMetaData(AppContextProvider.getContext(), "PAY_CHANNEL");
        return channel.isEmpty() ? defValue : channel;
    }
}

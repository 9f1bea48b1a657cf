package com.valledor.assistance;

/**
 * Callbacks of RemoteAssistanceService, in the order a session runs through them.
 */
interface IRemoteAssistanceListener {
    void onStartRequestSign();

    void onStartLoginServer();

    void onStartClientEnvironmentTest();

    void onStartPrepareRemoteAssistance();

    void onWaitStaff(int roomId);

    void onRemoteAssistanceStarted();

    void onCallStopRemoteAssistance();

    void onRemoteAssistanceStopped();

    void onError(int type, int errorCode, String errorMessage);

    void onNetworkQuality(int quality);
}

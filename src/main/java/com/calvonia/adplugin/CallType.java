package com.calvonia.adplugin;

/**
 * Which engine receives the plug-in's events: Unity through CallBackInterfaceForUnity, Cocos2d-x
 * through AdPlugIn's native methods. getValue() is what AdPlugIn.getCallType hands the engine.
 */
public enum CallType {
    CALLTYPE_NOT_DEFINED(0),
    CALLTYPE_CALLBYUNITY(1),
    CALLTYPE_CALLBYCOCOS2DX(2);

    private int value;

    private CallType( int value ) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Lists the callback kinds, each tied to an explicit integer code, with valueOf(int) mapping a
 * code back to its constant. The codes do not always follow declaration order: the video close
 * entry holds 17 and the video start entry after it holds 16. So getValue, not ordinal, gives the
 * code.
 */
package com.calvonia.adplugin;

public enum SubscribeType {
    SUBSCRIBETYPE_not_Defined(0),

    SUBSCRIBETYPE_onGetProductPriceListener(1),
    SUBSCRIBETYPE_onPurchaseIDListener(2),
    SUBSCRIBETYPE_onStartAudioListener(3),
    SUBSCRIBETYPE_onFinishAudioListener(4),
    SUBSCRIBETYPE_onnativeTestFuncListener(5),//测试用
    SUBSCRIBETYPE_onShowAdListener(6),
    SUBSCRIBETYPE_onHideAdListener(7),
    SUBSCRIBETYPE_onPushAdCloseListener(8),
    SUBSCRIBETYPE_onPushAdStartListener(9),
    SUBSCRIBETYPE_onFinishRewardListener(10),
    SUBSCRIBETYPE_onNotFinishRewardListener(11),
    SUBSCRIBETYPE_onPushAdClickListener(12),
    SUBSCRIBETYPE_onAppWallClickListener(13),
    SUBSCRIBETYPE_onAppWallCloseListener(14),
    SUBSCRIBETYPE_onAppWallExitApplicationListener(15),

    //  视频广告
    SUBSCRIBETYPE_onPushAdVideoCloseListener(17),
    SUBSCRIBETYPE_onPushAdVideoStartListener(16),
    SUBSCRIBETYPE_onPushAdVideoClickListener(18),

    //带有名称的广告
    SUBSCRIBETYPE_onPushAdStartNameListener(19),
    SUBSCRIBETYPE_onPushAdClickNameListener(20),
    SUBSCRIBETYPE_onPushAdVideoStartNameListener(21),
    SUBSCRIBETYPE_onPushAdVideoClickNameListener(22),

    // Facebook回调
    SUBSCRIBETYPE_onFacebookLoginSuccessListener(23),
    SUBSCRIBETYPE_onFacebookLoginFailedListener(24),

    SUBSCRIBETYPE_onFacebookShareSuccessListener(25),
    SUBSCRIBETYPE_onFacebookShareFailedListener(26),
    SUBSCRIBETYPE_onFacebookInviteSuccessListener(27),
    SUBSCRIBETYPE_onFacebookInviteFailedListener(28),
    SUBSCRIBETYPE_onLocalVideoCloseListener(29);

    // 定义私有变量
    private int value;

    // 构造函数，枚举类型只能为私有
    private SubscribeType( int value ) {
        // Stores the explicit code, which getValue returns and valueOf(int) matches against.
        this.value = value;
    }

    /**
     * For example, SUBSCRIBETYPE_onPushAdVideoCloseListener returns 17 even though it is declared
     * before the entry with 16.
     */
    public int getValue() {
        return value;
    }
    /**
     * Overloads the built-in valueOf(String) by taking an int. Codes 1 to 14 resolve through
     * explicit cases; any other code is matched by scanning. An unknown code such as 99, or 0,
     * gives SUBSCRIBETYPE_not_Defined rather than null or an exception.
     */
    public static SubscribeType valueOf( int value ) {
        SubscribeType subscribetype = SUBSCRIBETYPE_not_Defined;
        switch (value){
            case 1: subscribetype = SUBSCRIBETYPE_onGetProductPriceListener;
            break;

            case 2: subscribetype = SUBSCRIBETYPE_onPurchaseIDListener;
            break;

            case 3: subscribetype = SUBSCRIBETYPE_onStartAudioListener;
            break;

            case 4: subscribetype = SUBSCRIBETYPE_onFinishAudioListener;
            break;

            case 5: subscribetype = SUBSCRIBETYPE_onnativeTestFuncListener;
            break;

            case 6: subscribetype = SUBSCRIBETYPE_onShowAdListener;
            break;

            case 7: subscribetype = SUBSCRIBETYPE_onHideAdListener;
            break;

            case 8: subscribetype = SUBSCRIBETYPE_onPushAdCloseListener;
            break;

            case 9: subscribetype = SUBSCRIBETYPE_onPushAdStartListener;
            break;

            case 10: subscribetype = SUBSCRIBETYPE_onFinishRewardListener;
            break;

            case 11: subscribetype = SUBSCRIBETYPE_onNotFinishRewardListener;
            break;

            case 12: subscribetype = SUBSCRIBETYPE_onPushAdClickListener;
            break;

            case 13: subscribetype = SUBSCRIBETYPE_onAppWallClickListener;
            break;

            case 14: subscribetype = SUBSCRIBETYPE_onAppWallCloseListener;
            break;

            default:
                // Scans every constant, so 17 resolves to
                // SUBSCRIBETYPE_onPushAdVideoCloseListener; if two constants shared a code, the
                // one declared later would win.
                for (SubscribeType type : values())
                    if (type.value == value) subscribetype = type;
                break;
        }
        return subscribetype;
    }
}

package mainconfig;

/**
 * Build status and channel of this build. JumpUtil routes the splash by them; the vivo channel
 * uses the vivo ad SDK instead of Pangle.
 */
public class Config {

    public enum Status {develope, debug, product, adbug}

    public enum Channel {yyb, oppo, huawei, honor, lenovo, vivo, xiaomi}

    public static Status currentStatus = Status.product;
    public static Channel currentChannel = Channel.yyb;
    public static boolean isVivo = currentChannel == Channel.vivo;

    public static boolean isDevelop() {
        return currentStatus == Status.develope;
    }

    public static boolean isProduct() {
        return currentStatus == Status.product;
    }

    /** The ad-debug build: main tabs at once, ad SDK started in the background. */
    public static boolean isCsjAdKshDebug() {
        return currentStatus == Status.adbug;
    }

    /** The honor channel starts the SDKs only after consent and hides the ICP link. */
    public static boolean isHonorInit() {
        return currentChannel == Channel.honor;
    }
}

package com.quarania.fingerttest.fragments.mine.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecurityUtil {

    // 秘密盐值
    private static final String SECRET_SALT = "YOUR_SECRET_SALT";

    /**
     * 计算字符串的 MD5 值
     */
    public static String getMD5(String text) {
        try {
            // 1. 获取 MD5 摘要算法实例
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 2. 将原始字符串转换为字节流进行计算
            byte[] messageDigest = md.digest(text.getBytes());

            // 3. 将字节流转换为 16 进制的字符串
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    hexString.append('0');
                }
                hexString.append(hex);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 动态计算安全签名
     * 签名规则：MD5(methodName + fingerHash + userHash + timestamp + SECRET_SALT)
     *
     * @param methodName  要调用的 Action 动作名
     * @param fingerHash  指纹数据的哈希
     * @param userHash    用户标识的哈希
     * @param timestamp   当前时间戳（毫秒）
     * @return 32 位的 MD5 签名字符串
     */
    public static String generateSign(String methodName, String fingerHash, String userHash, long timestamp) {
        // 按照约定顺序拼接所有业务参数与盐值
        String signStr = methodName + fingerHash + userHash + timestamp + SECRET_SALT;
        return getMD5(signStr);
    }

    /**
     * 生成带会话 ID 的安全签名
     */
    public static String generateSign(String userHash, String methodName, String fingerHashOrEmpty, long timestamp, long sessionID) {
        String signStr = userHash + methodName + fingerHashOrEmpty + timestamp + sessionID + SECRET_SALT;
        return getMD5(signStr);
    }
}

/*
 * Static checks on String input: non-empty, a GBK byte-length limit, an 8 to 32 character
 * letters-and-digits pattern, and all ASCII digits. The GBK and digit checks first call
 * isValidString, so null or "" gives false.
 */
package cn.wd.checkout.processor;

import java.io.UnsupportedEncodingException;

public class StringValidator
{

    /**
     * 自定义字符长度校验：通过测试为中文2、字符英数1的方式来校验
     * @param value
     * @return
     */
    public static boolean isGbkLengthValid(String value)
    {
        boolean valid = false;

        if (!StringValidator.isValidString(value))
        {
            return false;
        }
        try
        {
            // Under GBK a Chinese character takes two bytes and an ASCII letter or digit takes
            // one, so "中ab" is 4 bytes; anything up to 32 bytes passes.
            byte[] bs = value.getBytes("GBK");
            valid = bs.length <= 32;
        }
        catch (UnsupportedEncodingException e)
        {
            // If the platform lacks GBK, valid keeps its initial false.
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * 字符串是否为空
     * @param value
     * @return
     */
    public static boolean isValidString(String value)
    {
        return null != value && value.length() != 0;
    }

    /**
     * 正则：字母与数字
     * @param value
     * @return
     */
    public static boolean isAlphanumericOfLength(String value)
    {
        return value != null && value.length() >= 8 && value.length() <= 32 && value.matches("[A-Za-z0-9]+");
    }

    /**
     * 是否为数字
     * @param value
     * @return
     */
    public static boolean isNumeric(String value)
    {
        boolean valid = false;
        if (StringValidator.isValidString(value))
        {
            int n = value.length();
            int i;
            for (i = 0; i < n; i++)
            {
                char ch = value.charAt(i);
                // 是否在指定ASCII码范围
                if (!(ch > '/' && ch < ':'))
                {
                    break;
                }
            }
            // i reaches n only when no character broke the loop; "12a" stops at i=2 with n=3, so
            // it is rejected.
            valid = i == n;
        }
        return valid;
    }
}

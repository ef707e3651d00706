/*
 * Checks that IDCardUtil.IDCardValidate returns "YES" only for a well-formed number, here one with
 * a lowercase x check digit. It must not return "YES" for a wrong check digit or an impossible
 * date, and an unknown region prefix must return its exact message.
 */
package com.albedex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class IDCardUtilTest {

    @Test
    public void validAndInvalidNumbers() {
        assertEquals("YES", IDCardUtil.IDCardValidate("11010519491231002x"));
        assertNotEquals("YES", IDCardUtil.IDCardValidate("110105194912310021")); // check digit
        assertNotEquals("YES", IDCardUtil.IDCardValidate("110105194902300029")); // 30 February
        assertEquals("身份证地区编码错误", IDCardUtil.IDCardValidate("990105194912310028"));
    }
}

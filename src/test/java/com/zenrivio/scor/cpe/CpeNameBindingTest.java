/*
 * Unbinds CPE 2.3 formatted strings into WellFormedName objects with CPENameUnbinder and binds
 * them back with CPENameBinder, checking the quoted values and logical values in between. It also
 * checks that malformed names and attribute values throw ParseException, and how free text is
 * converted into a quoted value string.
 */
package com.zenrivio.scor.cpe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenrivio.scor.cpe.model.cpeinfo.common.LogicalValue;
import com.zenrivio.scor.cpe.model.cpeinfo.common.Utilities;
import com.zenrivio.scor.cpe.model.cpeinfo.common.WellFormedName;
import com.zenrivio.scor.cpe.model.cpeinfo.naming.CPENameBinder;
import com.zenrivio.scor.cpe.model.cpeinfo.naming.CPENameUnbinder;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

/** The CPE 2.3 name rules the dictionary import and the CPE generation rest on. */
class CpeNameBindingTest {

    @Test
    void formattedStringSurvivesUnbindingAndBinding() throws Exception {
        // "\\$" in the literal is a quoted dollar sign in the name; "*" stands for ANY and "-" for
        // NA.
        String fs = "cpe:2.3:a:micro\\$oft:internet_explorer:8.0.6001:beta:*:-:*:*:*:*";
        WellFormedName wfn = new CPENameUnbinder().unbindFS(fs);

        // The unbound value keeps its quoting, and the unbound version gains quotes before its
        // dots: 8.0.6001 becomes 8\.0\.6001.
        assertEquals("micro\\$oft", wfn.get("vendor"));
        assertEquals("8\\.0\\.6001", wfn.get("version"));
        assertTrue(((LogicalValue) wfn.get("edition")).isANY() && ((LogicalValue) wfn.get("language")).isNA());
        assertEquals(fs, new CPENameBinder().bindToFS(wfn));
    }

    @Test
    void malformedNamesAreRefused() {
        CPENameUnbinder unbinder = new CPENameUnbinder();
        // The three names are refused for, in turn: using the URI form, having too few components,
        // and having a part other than the ones the unbinder accepts. Setting an attribute named
        // "other" to a value with a space is also refused.
        assertThrows(ParseException.class, () -> unbinder.unbindFS("cpe:/a:acme:road_runner:1.0"));
        assertThrows(ParseException.class, () -> unbinder.unbindFS("cpe:2.3:a:acme:road_runner"));
        assertThrows(ParseException.class, () -> unbinder.unbindFS("cpe:2.3:x:acme:road_runner:1.0:*:*:*:*:*:*:*"));
        assertThrows(ParseException.class, () -> new WellFormedName().set("other", "two words"));
    }

    @Test
    void freeTextBecomesAValueString() throws Exception {
        String value = Utilities.characterConvert(Utilities.removeNonPrintableChars("Tool (x86)\t v1.0_b"));
        // Per the expected value, the tab and the following space become one underscore, and the
        // parentheses, the dot and the underscore are each quoted.
        assertEquals("Tool_\\(x86\\)_v1\\.0\\_b", value);
        WellFormedName wfn = new WellFormedName();
        wfn.set("part", "a");
        wfn.set("product", value);
        // Binding drops the quotes on the dot and the underscore but keeps them on the
        // parentheses, and every unset attribute binds to "*". The result is lowercased before it
        // is compared.
        assertEquals("cpe:2.3:a:*:tool_\\(x86\\)_v1.0_b:*:*:*:*:*:*:*:*", new CPENameBinder().bindToFS(wfn).toLowerCase());
    }
}

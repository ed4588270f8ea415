/*
 * Checks isPasswordPolicyMatches, which takes a password and a user id. It returns null when every
 * rule passes; otherwise it returns a pair of the broken rule's message resource and that
 * message's arguments. The cases show a minimum length of 6, a need for both letters and digits,
 * and a ban on the user id inside the password regardless of case.
 */
package com.solrania.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.core.util.Pair;

import com.solrania.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordPolicyTest {

    @Test
    public void passwordsBreakingARuleGetThatRulesMessage() {
        Pair<Integer, List<String>> tooShort = PasswordPolicy.isPasswordPolicyMatches("ab12", "raju");
        assertEquals(Integer.valueOf(R.string.password_policy_min_length), tooShort.first);
        // The minimum length comes back as the string "6" to fill in the message.
        assertEquals(Collections.singletonList("6"), tooShort.second);

        assertEquals(Integer.valueOf(R.string.password_policy_letter_and_digit),
                PasswordPolicy.isPasswordPolicyMatches("abcdefgh", "raju").first);
        assertEquals(Integer.valueOf(R.string.password_policy_letter_and_digit),
                PasswordPolicy.isPasswordPolicyMatches("12345678", "raju").first);
        assertEquals(Integer.valueOf(R.string.password_policy_contains_user_id),
                PasswordPolicy.isPasswordPolicyMatches("xRAJU2024", "raju").first);
    }

    @Test
    public void generatedAndOrdinaryPasswordsPass() {
        // EditUserFragment proposes up to three letters of the first name and four digits.
        assertNull(PasswordPolicy.isPasswordPolicyMatches("raj4821", "raku48213"));
        assertNull(PasswordPolicy.isPasswordPolicyMatches("Secret99", "raju"));
    }
}

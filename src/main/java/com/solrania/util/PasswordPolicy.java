package com.solrania.util;

import androidx.core.util.Pair;

import com.solrania.plus.R;

import java.util.Collections;
import java.util.List;

/**
 * The rules a new password must meet: at least MIN_LENGTH characters, at least one letter and
 * one digit, and not containing the user id.
 */
public class PasswordPolicy {
    public static final int MIN_LENGTH = 6;

    private PasswordPolicy() {
    }

    /**
     * Null when the password meets the policy; otherwise the message of the first rule it breaks,
     * as a string resource id with its format arguments.
     */
    public static Pair<Integer, List<String>> isPasswordPolicyMatches(String password, String userId) {
        String pwd = password == null ? "" : password;
        if (pwd.length() < MIN_LENGTH) {
            return Pair.create(R.string.password_policy_min_length, Collections.singletonList(String.valueOf(MIN_LENGTH)));
        }
        boolean hasLetter = false;
        boolean hasDigit = false;
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            hasLetter |= Character.isLetter(c);
            hasDigit |= Character.isDigit(c);
        }
        if (!hasLetter || !hasDigit) {
            return Pair.create(R.string.password_policy_letter_and_digit, Collections.<String>emptyList());
        }
        if (userId != null && !userId.trim().isEmpty()
                && pwd.toLowerCase().contains(userId.trim().toLowerCase())) {
            return Pair.create(R.string.password_policy_contains_user_id, Collections.<String>emptyList());
        }
        return null;
    }
}

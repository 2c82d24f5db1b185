/*
 * Regroups an EditText's text after each change into blocks of four characters separated by single
 * spaces. It rewrites the field only when the grouping differs, so its own rewrite does not loop.
 */
package com.calmeto.android.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups the digits of a prepaid card's number or password by four as the user types.
 */
final class CardInputWatcher implements TextWatcher {
	private final EditText input;

	CardInputWatcher(NonBankCardPayPage page, EditText input) {
		this.input = input;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Spaces are removed first, so text that is already grouped regroups the same way; for
		// example, "12345" becomes "1234 5".
		String digits = s.toString().replaceAll(" ", "");
		StringBuilder grouped = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			// A space goes before every fourth character after the first, so eight digits give
			// "1234 5678" with no trailing space.
			if (i > 0 && i % 4 == 0) {
				grouped.append(' ');
			}
			grouped.append(digits.charAt(i));
		}
		// Detached so that setText does not re-enter this method.
		if (!grouped.toString().equals(s.toString())) {
			input.removeTextChangedListener(this);
			input.setText(grouped);
			// Editing in the middle of the number therefore always sends the cursor to the end.
			input.setSelection(input.length());
			input.addTextChangedListener(this);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

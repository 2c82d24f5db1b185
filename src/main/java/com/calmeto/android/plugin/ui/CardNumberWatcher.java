/*
 * Groups the page's card number into blocks of four separated by spaces while the user types, and
 * leaves the text alone on deletion.
 */
package com.calmeto.android.plugin.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class CardNumberWatcher implements TextWatcher {
	private boolean deleting = true;
	private int lastLength = 0;
	final BankCardInputPage page;
	CardNumberWatcher(BankCardInputPage page) {
		this.page = page;
	}
	@Override
	public void afterTextChanged(Editable s) {
		int length = s.toString().length();
		// Typing is detected by comparing with the length saved in beforeTextChanged.
		deleting = lastLength >= length;
		// insert a space after every group of four digits while typing
		if(!deleting && length > 4 && length % 5 == 0) {
			// Detached during setText so the rewrite does not re-enter this method.
			page.cardNumberEdit.removeTextChangedListener(page.cardNumberWatcher);
			StringBuilder sb = new StringBuilder(s.toString());
			// Typing "12345" makes length 5: at i=4 the character is '5', so a space is inserted,
			// giving "1234 5".
			for(int i = 4; i < length; i++)
				if((i + 1) % 5 == 0) {
					if(s.charAt(i) == ' ')
						i = i + 4;
					else
						sb.insert(i, ' ');
				}
			page.cardNumberEdit.setText(sb.toString());
			page.cardNumberEdit.addTextChangedListener(page.cardNumberWatcher);
			if(sb.length() < 23)
			page.cardNumberEdit.setSelection(sb.length());
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastLength = s.toString().length();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}

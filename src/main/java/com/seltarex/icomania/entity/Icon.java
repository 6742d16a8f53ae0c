package com.seltarex.icomania.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * An icon as read from icomania_&lt;lang&gt;.json. A space in the solution starts a new row of
 * slots; a word longer than 9 characters is cut into rows of 9.
 */
public class Icon {

	private static final int MAX_ROW_LENGTH = 9;

	private int id;

	private int poolId;

	private String solution;

	public Icon(String solution) {
		this.solution = solution;
	}

	public int getId() {
		return id;
	}

	public int getPoolId() {
		return poolId;
	}

	public String getImage() {
		return "icons/" + id + ".png";
	}

	public String getSolutionChars() {
		return solution.replace(" ", "");
	}

	public String getSolutionKeys() {
		return getSolutionChars().replaceAll("[-~]", "");
	}

	public boolean isSpecialChar(int index) {
		char c = getSolutionChars().charAt(index);
		return c == '-' || c == '~';
	}

	public int getSolutionRowCount() {
		return getRows().size();
	}

	public String getSolutionRow(int row) {
		return getRows().get(row);
	}

	public int getMaxSolutionRowLength() {
		int max = 0;
		for (String row : getRows()) {
			max = Math.max(max, row.length());
		}
		return max;
	}

	private List<String> getRows() {
		List<String> rows = new ArrayList<String>();
		for (String word : solution.trim().split(" +")) {
			for (int i = 0; i < word.length(); i += MAX_ROW_LENGTH) {
				rows.add(word.substring(i, Math.min(word.length(), i + MAX_ROW_LENGTH)));
			}
		}
		return rows;
	}
}

package oracle.dbtools.raptor.controls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Auto completer that filters the pull-down list by the typed text,
 * used as a case-insensitive regular expression.
 */

public abstract class FilterAutoCompleter extends TextAutoCompleter{
	public FilterAutoCompleter(JTextComponent comp) {
		super(comp);
	}
	
	/**
	 * Replaces all text with the chosen item and places the caret at its end.
	 */
	protected void acceptedListItem(String selected) {
		try {
			textComp.getDocument().remove(0, textComp.getDocument().getLength());
			textComp.getDocument().insertString(0, selected, null);
			textComp.select(textComp.getDocument().getLength(), textComp.getDocument().getLength());
		} catch (BadLocationException e) {
		}
	}
	
	protected boolean updateListData() {
		String pattern = textComp.getText();
		
		// Arrays.asList never returns null, so the null branch below does not run; a null array
		// throws instead.
		List<Object> dataList = Arrays.asList(getPullDownList());

		if(dataList == null) {
			list.setListData(new String[0]);
			return false;
		}
		else if(pattern != null && !pattern.equals("")) {
			ArrayList<Object> matches = new ArrayList<Object>();
			for(Object s : dataList){
				Pattern p = null;
				try{
					// The typed text is compiled as a regex; if it is not a valid pattern, the
					// list is emptied but true is still returned.
					p = Pattern.compile(pattern.toLowerCase());
				}catch(Exception e){
					list.setListData(new String[0]);
					return true;
				}
				Matcher m = p.matcher(s.toString().toLowerCase());
				if(m.find()){
					matches.add(s);
				}
			}
			if(matches.size() == 0) {
				list.setListData(new String[0]);
				return false;
			}
			else {
				//move auto return of control to key filter if match is 1 object and it has the same simple name as the pattern given
				if(matches.size()==1 && matches.get(0).toString().equalsIgnoreCase(pattern)){
					list.setListData(new String[0]);
				}else{
					list.setListData(matches.toArray());
				}
				return true;
			}
		}
		else {
			list.setListData(dataList.toArray());
			return true;
		}
	}
	
	protected abstract Object[] getPullDownList();

}

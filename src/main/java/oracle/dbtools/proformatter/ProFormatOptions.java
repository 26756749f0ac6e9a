/*
 * Holds one formatter run's settings as plain mutable fields, each starting at a default and read
 * or overwritten by its accessor pair with no checks. A new instance holds the same values
 * ConfigProFormat yields from empty settings. Three groups of booleans stand for radio-button
 * choices (bracket, comma and equal-sign spacing), with one flag true per group in a new instance.
 * The setters do not keep that rule, so code that fills an instance writes every member of a
 * group, as getAdvancedFormatOptions does.
 */
package oracle.dbtools.proformatter;

/**
 * One set of formatter options, as SQLFormatCommand hands them to the formatter. ConfigProFormat
 * fills one from the stored settings; a new instance holds the defaults.
 */
public class ProFormatOptions {
    /**
     * Filled from the UCChoiceOpt key; held as text and not parsed here.
     */
    private String m_UCChoiceOpt = "Keywords Uppercase";
    /**
     * Filled from the QuoteCharacter key, whose default is this same one-character string.
     */
    private String m_QuoteCharactertextFieldOpt = "\"";
    private String m_VariableNameTextFieldOpt = "SQL";
    private String m_TargetSQLChoiceOpt = "SQL";
    /**
     * Holds a BreakSchemaType label, not a constant name: a stored SMALL arrives as "small SQL",
     * and this default equals LARGE's label.
     */
    private String m_LinebreakSchemaChoiceOpt = "large SQL";
    /**
     * Filled from the SourceSQLEnclosed key; whether it applies is held separately in the enclosed
     * checkbox flag.
     */
    private String m_SourceSQLEnclosedTextFieldOpt = "\"";
    private String m_SourceSQLChoiceOpt = "Oracle";
    /**
     * These four ints are copied unchanged from the NumSpaces, NumCommas, LineWidthTextFieldOpt
     * and SmallSQLTextFieldOpt keys, whose defaults are 2, 1, 80 and 60 as here.
     */
    private int m_NumSpaceschoiceOpt = 2;
    private int m_NumCommaschoiceOpt = 1;
    private int m_LineWidthTextFieldOpt = 80;
    private int m_SmallSQLTextFieldOpt = 60;
    /**
     * getAdvancedFormatOptions never sets this, so it stays false unless a caller sets it.
     */
    private boolean m_GraphLevelcheckboxOpt = false;
    /**
     * Filled from the DoubleIndent key.
     */
    private boolean m_DoubleIndentionCheckboxOpt = false;
    /**
     * Filled from the IndentAndOr key.
     */
    private boolean m_AndOrIndentionCheckboxOpt = false;
    /**
     * The same stored flag also drives ConfigProFormat.getTabType.
     */
    private boolean m_UseTabCheckboxOpt = false;
    private boolean m_EmptyLinecheckboxOpt = false;
    private boolean m_LinebreakBeforeLineCommentOpt = false;
    /**
     * The before and after concatenation flags are independent and both default to false; nothing
     * here stops both being true.
     */
    private boolean m_LinebreakBeforeConcatCheckboxOpt = false;
    private boolean m_LinebreakAfterConcatCheckboxOpt = false;
    private boolean m_LinebreakBeforeCommaCheckboxOpt = false;
    /**
     * The only comma break flag that defaults to true, matching the stored BreakAfterComma
     * default.
     */
    private boolean m_LinebreakAfterCommaCheckboxOpt = true;
    /**
     * Defaults to true while the after-AND flag defaults to false, matching the stored defaults.
     */
    private boolean m_LinebreakBeforeANDCheckboxOpt = true;
    private boolean m_LinebreakAfterANDCheckboxOpt = false;
    private boolean m_LinebreakSelectBracketCheckboxOpt = false;
    private boolean m_LinebreakConditionBracketCheckboxOpt = false;
    /**
     * Filled from the SourceSQLCopied key, not from a key named after this field.
     */
    private boolean m_SourceSQLEnclosedCheckboxOpt = false;
    /**
     * Filled from the Colored key.
     */
    private boolean m_ColorCheckboxOpt = false;
    /**
     * Like the graph level flag, never set by getAdvancedFormatOptions.
     */
    private boolean m_LineNumberCheckboxOpt = false;
    /**
     * The keyword, CASE and JOIN break flags below keep the same true/false defaults as their
     * Break* keys.
     */
    private boolean m_LinebreakKeywordCheckboxOpt = true;
    private boolean m_LinebreakCaseCheckboxOpt = true;
    private boolean m_LinebreakCaseThenCheckboxOpt = false;
    private boolean m_LinebreakCaseWhenCheckboxOpt = true;
    private boolean m_LinebreakCaseAndOrCheckboxOpt = false;
    private boolean m_LinebreakCaseElseCheckboxOpt = true;
    private boolean m_LinebreakJoinCheckboxOpt = true;
    private boolean m_LinebreakJoinJoinCheckboxOpt = false;
    private boolean m_LinebreakJoinOnCheckboxOpt = true;
    /**
     * Filled from the Align* keys (AlignOnAs for AS, AlignDecl for declarations); only keyword
     * alignment defaults to true.
     */
    private boolean m_AlignmentEqualCheckboxOpt = false;
    private boolean m_AlignmentOperatorCheckboxOpt = false;
    private boolean m_AlignmentAsCheckboxOpt = false;
    private boolean m_AlignmentCommaCheckboxOpt = false;
    private boolean m_AlignmentCommentCheckboxOpt = false;
    private boolean m_AlignmentConcatCheckboxOpt = false;
    private boolean m_AlignmentDeclarationCheckboxOpt = false;
    private boolean m_AlignmentKeywordCheckboxOpt = true;
    /**
     * Comment suppression, linebreak suppression and comment replacement are independent flags,
     * all false by default.
     */
    private boolean m_SuppressCommentCheckboxOpt = false;
    private boolean m_SuppressLinebreakCheckboxOpt = false;
    private boolean m_ReplaceCommentCheckboxOpt = false;
    /**
     * Bracket spacing group of five, filled from BracketSpacing: UNCHANGED sets this flag, NONE no
     * spaces around, AFTER one space inside, BEFORE one space outside and AROUND one space around.
     */
    private boolean m_UnchangedSpaceInsideBracketjRadioButtonOpt = true;
    private boolean m_OneSpaceAroundBracketjRadioButtonOpt = false;
    private boolean m_OneSpaceInsideBracketjRadioButtonOpt = false;
    private boolean m_OneSpaceOutsideBracketjRadioButtonOpt = false;
    private boolean m_NoSpacesAroundBracketjRadioButtonOpt = false;
    /**
     * Comma spacing group of five, filled from CommaSpacing; the default AFTER maps to the
     * one-space-after flag, the only one true here.
     */
    private boolean m_UnchangedSpaceCommajRadioButtonOpt = false;
    private boolean m_NoSpacesAroundCommajRadioButtonOpt = false;
    private boolean m_OneSpaceAfterCommajRadioButtonOpt = true;
    private boolean m_OneSpaceBeforeCommajRadioButtonOpt = false;
    private boolean m_OneSpaceAroundCommajRadioButtonOpt = false;
    /**
     * Equal-sign group of three, filled from OperatorSpacing; any value but UNCHANGED or NONE sets
     * the one-space-around flag, so the stored default SINGLE matches this group's defaults.
     */
    private boolean m_UnchangedSpaceEqualjRadioButtonOpt = false;
    private boolean m_NoSpacesAroundEqualjRadioButtonOpt = false;
    private boolean m_OneSpaceAroundEqualjRadioButtonOpt = true;
    /**
     * Filled from the ForceDifferenceCheckboxOpt key.
     */
    private boolean m_ForceDifferenceCheckboxOpt = false;
    /**
     * Not filled by getAdvancedFormatOptions; false unless setSQLPlus is called.
     */
    private boolean m_SQLPlus = false;
    /**
     * Each accessor below returns or stores the field as given: no validation, no null check, and
     * no link to any other field.
     */
    public String getUCChoiceOpt() { return m_UCChoiceOpt; }
    public void setUCChoiceOpt(String value) { m_UCChoiceOpt = value; }
    public String getQuoteCharactertextFieldOpt() { return m_QuoteCharactertextFieldOpt; }
    public void setQuoteCharactertextFieldOpt(String value) { m_QuoteCharactertextFieldOpt = value; }
    public String getVariableNameTextFieldOpt() { return m_VariableNameTextFieldOpt; }
    public void setVariableNameTextFieldOpt(String value) { m_VariableNameTextFieldOpt = value; }
    public String getTargetSQLChoiceOpt() { return m_TargetSQLChoiceOpt; }
    public void setTargetSQLChoiceOpt(String value) { m_TargetSQLChoiceOpt = value; }
    public String getLinebreakSchemaChoiceOpt() { return m_LinebreakSchemaChoiceOpt; }
    public void setLinebreakSchemaChoiceOpt(String value) { m_LinebreakSchemaChoiceOpt = value; }
    public String getSourceSQLEnclosedTextFieldOpt() { return m_SourceSQLEnclosedTextFieldOpt; }
    public void setSourceSQLEnclosedTextFieldOpt(String value) { m_SourceSQLEnclosedTextFieldOpt = value; }
    public String getSourceSQLChoiceOpt() { return m_SourceSQLChoiceOpt; }
    public void setSourceSQLChoiceOpt(String value) { m_SourceSQLChoiceOpt = value; }
    public int getNumSpaceschoiceOpt() { return m_NumSpaceschoiceOpt; }
    public void setNumSpaceschoiceOpt(int value) { m_NumSpaceschoiceOpt = value; }
    public int getNumCommaschoiceOpt() { return m_NumCommaschoiceOpt; }
    public void setNumCommaschoiceOpt(int value) { m_NumCommaschoiceOpt = value; }
    public int getLineWidthTextFieldOpt() { return m_LineWidthTextFieldOpt; }
    public void setLineWidthTextFieldOpt(int value) { m_LineWidthTextFieldOpt = value; }
    public int getSmallSQLTextFieldOpt() { return m_SmallSQLTextFieldOpt; }
    public void setSmallSQLTextFieldOpt(int value) { m_SmallSQLTextFieldOpt = value; }
    public boolean isGraphLevelcheckboxOpt() { return m_GraphLevelcheckboxOpt; }
    public void setGraphLevelcheckboxOpt(boolean value) { m_GraphLevelcheckboxOpt = value; }
    public boolean isDoubleIndentionCheckboxOpt() { return m_DoubleIndentionCheckboxOpt; }
    public void setDoubleIndentionCheckboxOpt(boolean value) { m_DoubleIndentionCheckboxOpt = value; }
    public boolean isAndOrIndentionCheckboxOpt() { return m_AndOrIndentionCheckboxOpt; }
    public void setAndOrIndentionCheckboxOpt(boolean value) { m_AndOrIndentionCheckboxOpt = value; }
    public boolean isUseTabCheckboxOpt() { return m_UseTabCheckboxOpt; }
    public void setUseTabCheckboxOpt(boolean value) { m_UseTabCheckboxOpt = value; }
    public boolean isEmptyLinecheckboxOpt() { return m_EmptyLinecheckboxOpt; }
    public void setEmptyLinecheckboxOpt(boolean value) { m_EmptyLinecheckboxOpt = value; }
    public boolean isLinebreakBeforeLineCommentOpt() { return m_LinebreakBeforeLineCommentOpt; }
    public void setLinebreakBeforeLineCommentOpt(boolean value) { m_LinebreakBeforeLineCommentOpt = value; }
    public boolean isLinebreakBeforeConcatCheckboxOpt() { return m_LinebreakBeforeConcatCheckboxOpt; }
    public void setLinebreakBeforeConcatCheckboxOpt(boolean value) { m_LinebreakBeforeConcatCheckboxOpt = value; }
    public boolean isLinebreakAfterConcatCheckboxOpt() { return m_LinebreakAfterConcatCheckboxOpt; }
    public void setLinebreakAfterConcatCheckboxOpt(boolean value) { m_LinebreakAfterConcatCheckboxOpt = value; }
    public boolean isLinebreakBeforeCommaCheckboxOpt() { return m_LinebreakBeforeCommaCheckboxOpt; }
    public void setLinebreakBeforeCommaCheckboxOpt(boolean value) { m_LinebreakBeforeCommaCheckboxOpt = value; }
    public boolean isLinebreakAfterCommaCheckboxOpt() { return m_LinebreakAfterCommaCheckboxOpt; }
    public void setLinebreakAfterCommaCheckboxOpt(boolean value) { m_LinebreakAfterCommaCheckboxOpt = value; }
    public boolean isLinebreakBeforeANDCheckboxOpt() { return m_LinebreakBeforeANDCheckboxOpt; }
    public void setLinebreakBeforeANDCheckboxOpt(boolean value) { m_LinebreakBeforeANDCheckboxOpt = value; }
    public boolean isLinebreakAfterANDCheckboxOpt() { return m_LinebreakAfterANDCheckboxOpt; }
    public void setLinebreakAfterANDCheckboxOpt(boolean value) { m_LinebreakAfterANDCheckboxOpt = value; }
    public boolean isLinebreakSelectBracketCheckboxOpt() { return m_LinebreakSelectBracketCheckboxOpt; }
    public void setLinebreakSelectBracketCheckboxOpt(boolean value) { m_LinebreakSelectBracketCheckboxOpt = value; }
    public boolean isLinebreakConditionBracketCheckboxOpt() { return m_LinebreakConditionBracketCheckboxOpt; }
    public void setLinebreakConditionBracketCheckboxOpt(boolean value) { m_LinebreakConditionBracketCheckboxOpt = value; }
    public boolean isSourceSQLEnclosedCheckboxOpt() { return m_SourceSQLEnclosedCheckboxOpt; }
    public void setSourceSQLEnclosedCheckboxOpt(boolean value) { m_SourceSQLEnclosedCheckboxOpt = value; }
    public boolean isColorCheckboxOpt() { return m_ColorCheckboxOpt; }
    public void setColorCheckboxOpt(boolean value) { m_ColorCheckboxOpt = value; }
    public boolean isLineNumberCheckboxOpt() { return m_LineNumberCheckboxOpt; }
    public void setLineNumberCheckboxOpt(boolean value) { m_LineNumberCheckboxOpt = value; }
    public boolean isLinebreakKeywordCheckboxOpt() { return m_LinebreakKeywordCheckboxOpt; }
    public void setLinebreakKeywordCheckboxOpt(boolean value) { m_LinebreakKeywordCheckboxOpt = value; }
    public boolean isLinebreakCaseCheckboxOpt() { return m_LinebreakCaseCheckboxOpt; }
    public void setLinebreakCaseCheckboxOpt(boolean value) { m_LinebreakCaseCheckboxOpt = value; }
    public boolean isLinebreakCaseThenCheckboxOpt() { return m_LinebreakCaseThenCheckboxOpt; }
    public void setLinebreakCaseThenCheckboxOpt(boolean value) { m_LinebreakCaseThenCheckboxOpt = value; }
    public boolean isLinebreakCaseWhenCheckboxOpt() { return m_LinebreakCaseWhenCheckboxOpt; }
    public void setLinebreakCaseWhenCheckboxOpt(boolean value) { m_LinebreakCaseWhenCheckboxOpt = value; }
    public boolean isLinebreakCaseAndOrCheckboxOpt() { return m_LinebreakCaseAndOrCheckboxOpt; }
    public void setLinebreakCaseAndOrCheckboxOpt(boolean value) { m_LinebreakCaseAndOrCheckboxOpt = value; }
    public boolean isLinebreakCaseElseCheckboxOpt() { return m_LinebreakCaseElseCheckboxOpt; }
    public void setLinebreakCaseElseCheckboxOpt(boolean value) { m_LinebreakCaseElseCheckboxOpt = value; }
    public boolean isLinebreakJoinCheckboxOpt() { return m_LinebreakJoinCheckboxOpt; }
    public void setLinebreakJoinCheckboxOpt(boolean value) { m_LinebreakJoinCheckboxOpt = value; }
    public boolean isLinebreakJoinJoinCheckboxOpt() { return m_LinebreakJoinJoinCheckboxOpt; }
    public void setLinebreakJoinJoinCheckboxOpt(boolean value) { m_LinebreakJoinJoinCheckboxOpt = value; }
    public boolean isLinebreakJoinOnCheckboxOpt() { return m_LinebreakJoinOnCheckboxOpt; }
    public void setLinebreakJoinOnCheckboxOpt(boolean value) { m_LinebreakJoinOnCheckboxOpt = value; }
    public boolean isAlignmentEqualCheckboxOpt() { return m_AlignmentEqualCheckboxOpt; }
    public void setAlignmentEqualCheckboxOpt(boolean value) { m_AlignmentEqualCheckboxOpt = value; }
    public boolean isAlignmentOperatorCheckboxOpt() { return m_AlignmentOperatorCheckboxOpt; }
    public void setAlignmentOperatorCheckboxOpt(boolean value) { m_AlignmentOperatorCheckboxOpt = value; }
    public boolean isAlignmentAsCheckboxOpt() { return m_AlignmentAsCheckboxOpt; }
    public void setAlignmentAsCheckboxOpt(boolean value) { m_AlignmentAsCheckboxOpt = value; }
    public boolean isAlignmentCommaCheckboxOpt() { return m_AlignmentCommaCheckboxOpt; }
    public void setAlignmentCommaCheckboxOpt(boolean value) { m_AlignmentCommaCheckboxOpt = value; }
    public boolean isAlignmentCommentCheckboxOpt() { return m_AlignmentCommentCheckboxOpt; }
    public void setAlignmentCommentCheckboxOpt(boolean value) { m_AlignmentCommentCheckboxOpt = value; }
    public boolean isAlignmentConcatCheckboxOpt() { return m_AlignmentConcatCheckboxOpt; }
    public void setAlignmentConcatCheckboxOpt(boolean value) { m_AlignmentConcatCheckboxOpt = value; }
    public boolean isAlignmentDeclarationCheckboxOpt() { return m_AlignmentDeclarationCheckboxOpt; }
    public void setAlignmentDeclarationCheckboxOpt(boolean value) { m_AlignmentDeclarationCheckboxOpt = value; }
    public boolean isAlignmentKeywordCheckboxOpt() { return m_AlignmentKeywordCheckboxOpt; }
    public void setAlignmentKeywordCheckboxOpt(boolean value) { m_AlignmentKeywordCheckboxOpt = value; }
    public boolean isSuppressCommentCheckboxOpt() { return m_SuppressCommentCheckboxOpt; }
    public void setSuppressCommentCheckboxOpt(boolean value) { m_SuppressCommentCheckboxOpt = value; }
    public boolean isSuppressLinebreakCheckboxOpt() { return m_SuppressLinebreakCheckboxOpt; }
    public void setSuppressLinebreakCheckboxOpt(boolean value) { m_SuppressLinebreakCheckboxOpt = value; }
    public boolean isReplaceCommentCheckboxOpt() { return m_ReplaceCommentCheckboxOpt; }
    public void setReplaceCommentCheckboxOpt(boolean value) { m_ReplaceCommentCheckboxOpt = value; }
    public boolean isUnchangedSpaceInsideBracketjRadioButtonOpt() { return m_UnchangedSpaceInsideBracketjRadioButtonOpt; }
    /**
     * Setting one radio flag does not clear the others in its group, so a caller that sets only
     * one may leave two flags true; set the whole group together.
     */
    public void setUnchangedSpaceInsideBracketjRadioButtonOpt(boolean value) { m_UnchangedSpaceInsideBracketjRadioButtonOpt = value; }
    public boolean isOneSpaceAroundBracketjRadioButtonOpt() { return m_OneSpaceAroundBracketjRadioButtonOpt; }
    public void setOneSpaceAroundBracketjRadioButtonOpt(boolean value) { m_OneSpaceAroundBracketjRadioButtonOpt = value; }
    public boolean isOneSpaceInsideBracketjRadioButtonOpt() { return m_OneSpaceInsideBracketjRadioButtonOpt; }
    public void setOneSpaceInsideBracketjRadioButtonOpt(boolean value) { m_OneSpaceInsideBracketjRadioButtonOpt = value; }
    public boolean isOneSpaceOutsideBracketjRadioButtonOpt() { return m_OneSpaceOutsideBracketjRadioButtonOpt; }
    public void setOneSpaceOutsideBracketjRadioButtonOpt(boolean value) { m_OneSpaceOutsideBracketjRadioButtonOpt = value; }
    public boolean isNoSpacesAroundBracketjRadioButtonOpt() { return m_NoSpacesAroundBracketjRadioButtonOpt; }
    public void setNoSpacesAroundBracketjRadioButtonOpt(boolean value) { m_NoSpacesAroundBracketjRadioButtonOpt = value; }
    public boolean isUnchangedSpaceCommajRadioButtonOpt() { return m_UnchangedSpaceCommajRadioButtonOpt; }
    public void setUnchangedSpaceCommajRadioButtonOpt(boolean value) { m_UnchangedSpaceCommajRadioButtonOpt = value; }
    public boolean isNoSpacesAroundCommajRadioButtonOpt() { return m_NoSpacesAroundCommajRadioButtonOpt; }
    public void setNoSpacesAroundCommajRadioButtonOpt(boolean value) { m_NoSpacesAroundCommajRadioButtonOpt = value; }
    public boolean isOneSpaceAfterCommajRadioButtonOpt() { return m_OneSpaceAfterCommajRadioButtonOpt; }
    public void setOneSpaceAfterCommajRadioButtonOpt(boolean value) { m_OneSpaceAfterCommajRadioButtonOpt = value; }
    public boolean isOneSpaceBeforeCommajRadioButtonOpt() { return m_OneSpaceBeforeCommajRadioButtonOpt; }
    public void setOneSpaceBeforeCommajRadioButtonOpt(boolean value) { m_OneSpaceBeforeCommajRadioButtonOpt = value; }
    public boolean isOneSpaceAroundCommajRadioButtonOpt() { return m_OneSpaceAroundCommajRadioButtonOpt; }
    public void setOneSpaceAroundCommajRadioButtonOpt(boolean value) { m_OneSpaceAroundCommajRadioButtonOpt = value; }
    public boolean isUnchangedSpaceEqualjRadioButtonOpt() { return m_UnchangedSpaceEqualjRadioButtonOpt; }
    public void setUnchangedSpaceEqualjRadioButtonOpt(boolean value) { m_UnchangedSpaceEqualjRadioButtonOpt = value; }
    public boolean isNoSpacesAroundEqualjRadioButtonOpt() { return m_NoSpacesAroundEqualjRadioButtonOpt; }
    public void setNoSpacesAroundEqualjRadioButtonOpt(boolean value) { m_NoSpacesAroundEqualjRadioButtonOpt = value; }
    public boolean isOneSpaceAroundEqualjRadioButtonOpt() { return m_OneSpaceAroundEqualjRadioButtonOpt; }
    public void setOneSpaceAroundEqualjRadioButtonOpt(boolean value) { m_OneSpaceAroundEqualjRadioButtonOpt = value; }
    public boolean isForceDifferenceCheckboxOpt() { return m_ForceDifferenceCheckboxOpt; }
    public void setForceDifferenceCheckboxOpt(boolean value) { m_ForceDifferenceCheckboxOpt = value; }
    /**
     * getAdvancedFormatOptions never writes this, so its value depends only on callers of
     * setSQLPlus.
     */
    public boolean isSQLPlus() { return m_SQLPlus; }
    public void setSQLPlus(boolean value) { m_SQLPlus = value; }
}

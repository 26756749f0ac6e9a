/*
 * Wraps the hash structure kept under KEY in a PropertyStorage and gives each formatter setting a
 * typed getter and setter, each reading or writing one fixed string key. Enum settings (the break
 * schema and three spacing choices) are stored by constant name and rebuilt with valueOf, while
 * the tab and case getters derive their results from other stored settings.
 * getAdvancedFormatOptions reads every setting at call time and copies it into a fresh
 * ProFormatOptions, turning the break schema into its label and each spacing enum into a group of
 * radio flags. With nothing stored, every getter falls back to a default equal to the matching
 * ProFormatOptions field default, so empty settings and a new ProFormatOptions agree.
 */
package oracle.dbtools.proformatter;

import oracle.dbtools.raptor.utils.CaseType;
import oracle.dbtools.raptor.utils.TabType;
import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

/**
 * The formatter settings, kept under the key of this class name in a property storage (the IDE
 * preferences or a preference page's copy of them). The preference pages load and commit them;
 * getAdvancedFormatOptions turns them into the options the formatter is run with.
 */
public class ConfigProFormat extends HashStructureAdapter {
    /**
     * The fully qualified class name, so moving or renaming this class changes the key, and
     * settings stored under the old name are no longer looked up.
     */
    public static final String KEY = ConfigProFormat.class.getName();

    /** the line break presets of the line breaks page; its controls compare their labels */
    public enum BreakSchemaType {
        /**
         * Storage holds name(), such as "LARGE", while the formatter gets toString(), such as
         * "large SQL". Renaming a constant makes stored names fail in valueOf, and changing a
         * label changes the text the formatter options receive.
         */
        LARGE("large SQL"), SMALL("small SQL"), CUSTOMIZED("customized SQL"), ONE_LINE("1-line SQL");

        /**
         * Only toString returns it; name() and so the stored form do not depend on it.
         */
        private final String m_label;

        BreakSchemaType(String label) {
            m_label = label;
        }

        /**
         * getAdvancedFormatOptions relies on this returning the label, not the constant name, when
         * it fills the linebreak schema option.
         */
        @Override
        public String toString() {
            return m_label;
        }
    }

    /**
     * Private, so wrappers come only from getInstance; ConfigProFormat declares no instance
     * fields, so every value read or written goes through the wrapped hash.
     */
    private ConfigProFormat(HashStructure hash) {
        super(hash);
    }

    /**
     * Makes a new wrapper on each call around what findOrCreate returns for KEY in the given
     * storage; only the storage passed in decides which settings are read and written.
     */
    public static ConfigProFormat getInstance(PropertyStorage storage) {
        return new ConfigProFormat(findOrCreate(storage, KEY));
    }

    /**
     * Targets the global IDE preferences directly rather than a preference page's copy.
     */
    public static ConfigProFormat getInstance() {
        return getInstance(Preferences.getPreferences());
    }

    /**
     * The accessor pairs below share one pattern: the getter passes its key and a default to the
     * hash, and the setter writes the same key. The key strings are the stored format, so renaming
     * one leaves old values behind and the getter returns its default. Some keys differ from the
     * option they feed, for example IndentAndOr feeds the AND/OR indention option.
     */
    public boolean isDoubleIndent() { return _hash.getBoolean("DoubleIndent", false); }
    public void setDoubleIndent(boolean value) { _hash.putBoolean("DoubleIndent", value); }
    public boolean isIndentAndOr() { return _hash.getBoolean("IndentAndOr", false); }
    public void setIndentAndOr(boolean value) { _hash.putBoolean("IndentAndOr", value); }
    public boolean isUseTabCheckboxOpt() { return _hash.getBoolean("UseTabCheckboxOpt", false); }
    public void setUseTabCheckboxOpt(boolean value) { _hash.putBoolean("UseTabCheckboxOpt", value); }
    public boolean isAlignEqual() { return _hash.getBoolean("AlignEqual", false); }
    public void setAlignEqual(boolean value) { _hash.putBoolean("AlignEqual", value); }
    public boolean isAlignOperator() { return _hash.getBoolean("AlignOperator", false); }
    public void setAlignOperator(boolean value) { _hash.putBoolean("AlignOperator", value); }
    /**
     * The only alignment flag whose default is true, matching the keyword alignment default in
     * ProFormatOptions.
     */
    public boolean isAlignKeyword() { return _hash.getBoolean("AlignKeyword", true); }
    public void setAlignKeyword(boolean value) { _hash.putBoolean("AlignKeyword", value); }
    public boolean isAlignOnAs() { return _hash.getBoolean("AlignOnAs", false); }
    public void setAlignOnAs(boolean value) { _hash.putBoolean("AlignOnAs", value); }
    public boolean isAlignComment() { return _hash.getBoolean("AlignComment", false); }
    public void setAlignComment(boolean value) { _hash.putBoolean("AlignComment", value); }
    public boolean isAlignDecl() { return _hash.getBoolean("AlignDecl", false); }
    public void setAlignDecl(boolean value) { _hash.putBoolean("AlignDecl", value); }
    public boolean isAlignConcat() { return _hash.getBoolean("AlignConcat", false); }
    public void setAlignConcat(boolean value) { _hash.putBoolean("AlignConcat", value); }
    public boolean isAlignComma() { return _hash.getBoolean("AlignComma", false); }
    public void setAlignComma(boolean value) { _hash.putBoolean("AlignComma", value); }
    public boolean isKeepNewLines() { return _hash.getBoolean("KeepNewLines", false); }
    public void setKeepNewLines(boolean value) { _hash.putBoolean("KeepNewLines", value); }
    public boolean isWrapOn() { return _hash.getBoolean("WrapOn", false); }
    public void setWrapOn(boolean value) { _hash.putBoolean("WrapOn", value); }
    /**
     * Feeds the source-SQL enclosed checkbox option in getAdvancedFormatOptions; the enclosing
     * text itself is stored under SourceSQLEnclosed.
     */
    public boolean isSourceSQLCopied() { return _hash.getBoolean("SourceSQLCopied", false); }
    public void setSourceSQLCopied(boolean value) { _hash.putBoolean("SourceSQLCopied", value); }
    /**
     * Defaults to true, as do BreakCase, BreakAfterComma, BreakBeforeAnd, BreakCaseElse,
     * BreakCaseWhen, BreakJoin and BreakJoinOn; every other break flag defaults to false.
     */
    public boolean isBreakKeyword() { return _hash.getBoolean("BreakKeyword", true); }
    public void setBreakKeyword(boolean value) { _hash.putBoolean("BreakKeyword", value); }
    public boolean isBreakCase() { return _hash.getBoolean("BreakCase", true); }
    public void setBreakCase(boolean value) { _hash.putBoolean("BreakCase", value); }
    public boolean isEmptyLine() { return _hash.getBoolean("EmptyLine", false); }
    public void setEmptyLine(boolean value) { _hash.putBoolean("EmptyLine", value); }
    /**
     * The before and after comma flags are separate keys and nothing here stops both being true;
     * by default only the break after a comma is on.
     */
    public boolean isBreakBeforeComma() { return _hash.getBoolean("BreakBeforeComma", false); }
    public void setBreakBeforeComma(boolean value) { _hash.putBoolean("BreakBeforeComma", value); }
    public boolean isBreakAfterComma() { return _hash.getBoolean("BreakAfterComma", true); }
    public void setBreakAfterComma(boolean value) { _hash.putBoolean("BreakAfterComma", value); }
    /**
     * Same pairing for AND: by default the break comes before AND and not after it.
     */
    public boolean isBreakBeforeAnd() { return _hash.getBoolean("BreakBeforeAnd", true); }
    public void setBreakBeforeAnd(boolean value) { _hash.putBoolean("BreakBeforeAnd", value); }
    public boolean isBreakAfterAnd() { return _hash.getBoolean("BreakAfterAnd", false); }
    public void setBreakAfterAnd(boolean value) { _hash.putBoolean("BreakAfterAnd", value); }
    public boolean isLinebreakSelectBracketCheckboxOpt() { return _hash.getBoolean("LinebreakSelectBracketCheckboxOpt", false); }
    public void setLinebreakSelectBracketCheckboxOpt(boolean value) { _hash.putBoolean("LinebreakSelectBracketCheckboxOpt", value); }
    public boolean isBreakConditionBracket() { return _hash.getBoolean("BreakConditionBracket", false); }
    public void setBreakConditionBracket(boolean value) { _hash.putBoolean("BreakConditionBracket", value); }
    public boolean isBreakBeforeLineComment() { return _hash.getBoolean("BreakBeforeLineComment", false); }
    public void setBreakBeforeLineComment(boolean value) { _hash.putBoolean("BreakBeforeLineComment", value); }
    public boolean isBreakCaseThen() { return _hash.getBoolean("BreakCaseThen", false); }
    public void setBreakCaseThen(boolean value) { _hash.putBoolean("BreakCaseThen", value); }
    public boolean isBreakCaseElse() { return _hash.getBoolean("BreakCaseElse", true); }
    public void setBreakCaseElse(boolean value) { _hash.putBoolean("BreakCaseElse", value); }
    public boolean isBreakCaseWhen() { return _hash.getBoolean("BreakCaseWhen", true); }
    public void setBreakCaseWhen(boolean value) { _hash.putBoolean("BreakCaseWhen", value); }
    public boolean isBreakCaseAndOr() { return _hash.getBoolean("BreakCaseAndOr", false); }
    public void setBreakCaseAndOr(boolean value) { _hash.putBoolean("BreakCaseAndOr", value); }
    public boolean isBreakBeforeConcat() { return _hash.getBoolean("BreakBeforeConcat", false); }
    public void setBreakBeforeConcat(boolean value) { _hash.putBoolean("BreakBeforeConcat", value); }
    public boolean isBreakAfterConcat() { return _hash.getBoolean("BreakAfterConcat", false); }
    public void setBreakAfterConcat(boolean value) { _hash.putBoolean("BreakAfterConcat", value); }
    public boolean isBreakJoin() { return _hash.getBoolean("BreakJoin", true); }
    public void setBreakJoin(boolean value) { _hash.putBoolean("BreakJoin", value); }
    public boolean isBreakJoinJoin() { return _hash.getBoolean("BreakJoinJoin", false); }
    public void setBreakJoinJoin(boolean value) { _hash.putBoolean("BreakJoinJoin", value); }
    public boolean isBreakJoinOn() { return _hash.getBoolean("BreakJoinOn", true); }
    public void setBreakJoinOn(boolean value) { _hash.putBoolean("BreakJoinOn", value); }
    public boolean isColored() { return _hash.getBoolean("Colored", false); }
    public void setColored(boolean value) { _hash.putBoolean("Colored", value); }
    public boolean isSuppressComment() { return _hash.getBoolean("SuppressComment", false); }
    public void setSuppressComment(boolean value) { _hash.putBoolean("SuppressComment", value); }
    public boolean isReplaceComment() { return _hash.getBoolean("ReplaceComment", false); }
    public void setReplaceComment(boolean value) { _hash.putBoolean("ReplaceComment", value); }
    public boolean isSuppressLinebreakCheckboxOpt() { return _hash.getBoolean("SuppressLinebreakCheckboxOpt", false); }
    public void setSuppressLinebreakCheckboxOpt(boolean value) { _hash.putBoolean("SuppressLinebreakCheckboxOpt", value); }
    public boolean isForceDifferenceCheckboxOpt() { return _hash.getBoolean("ForceDifferenceCheckboxOpt", false); }
    public void setForceDifferenceCheckboxOpt(boolean value) { _hash.putBoolean("ForceDifferenceCheckboxOpt", value); }
    public boolean getListItems() { return _hash.getBoolean("ListItems", false); }
    public void setListItems(boolean value) { _hash.putBoolean("ListItems", value); }
    public void setSuppressSpacescheckboxOpt(boolean value) { _hash.putBoolean("SuppressSpacescheckboxOpt", value); }
    /**
     * The string settings are free text; no getter or setter checks them against a list of
     * choices.
     */
    public String getTargetSQLChoiceOpt() { return _hash.getString("TargetSQLChoiceOpt", "SQL"); }
    public void setTargetSQLChoiceOpt(String value) { _hash.putString("TargetSQLChoiceOpt", value); }
    public String getSourceSQLChoiceOpt() { return _hash.getString("SourceSQLChoiceOpt", "Oracle"); }
    public void setSourceSQLChoiceOpt(String value) { _hash.putString("SourceSQLChoiceOpt", value); }
    public String getQuoteCharacter() { return _hash.getString("QuoteCharacter", "\""); }
    public void setQuoteCharacter(String value) { _hash.putString("QuoteCharacter", value); }
    public String getSourceSQLEnclosed() { return _hash.getString("SourceSQLEnclosed", "\""); }
    public void setSourceSQLEnclosed(String value) { _hash.putString("SourceSQLEnclosed", value); }
    public String getVariableNameTextFieldOpt() { return _hash.getString("VariableNameTextFieldOpt", "SQL"); }
    public void setVariableNameTextFieldOpt(String value) { _hash.putString("VariableNameTextFieldOpt", value); }
    /**
     * Besides being copied to the options, this text is parsed by getKeywordCase and
     * getIdentifierCase, so its exact wording decides the case results.
     */
    public String getUCChoiceOpt() { return _hash.getString("UCChoiceOpt", "Keywords Uppercase"); }
    public void setUCChoiceOpt(String value) { _hash.putString("UCChoiceOpt", value); }
    /**
     * The int settings are not range-checked here or in getAdvancedFormatOptions, so a zero or
     * negative stored value reaches the formatter as is.
     */
    public int getNumSpaces() { return _hash.getInt("NumSpaces", 2); }
    public void setNumSpaces(int value) { _hash.putInt("NumSpaces", value); }
    public int getNumCommas() { return _hash.getInt("NumCommas", 1); }
    public void setNumCommas(int value) { _hash.putInt("NumCommas", value); }
    public int getLineWidthTextFieldOpt() { return _hash.getInt("LineWidthTextFieldOpt", 80); }
    public void setLineWidthTextFieldOpt(int value) { _hash.putInt("LineWidthTextFieldOpt", value); }
    public int getSmallSQLTextFieldOpt() { return _hash.getInt("SmallSQLTextFieldOpt", 60); }
    public void setSmallSQLTextFieldOpt(int value) { _hash.putInt("SmallSQLTextFieldOpt", value); }

    /**
     * Rebuilds the constant from its stored name, with LARGE's name as the default when the key is
     * absent. A stored string that is not a constant name, such as the label "large SQL", makes
     * valueOf throw IllegalArgumentException, so write this key only through setBreakSchema.
     */
    public BreakSchemaType getBreakSchema() {
        return BreakSchemaType.valueOf(_hash.getString("BreakSchema", BreakSchemaType.LARGE.name()));
    }

    /**
     * Stores name(), not the label; a null value throws NullPointerException.
     */
    public void setBreakSchema(BreakSchemaType value) {
        _hash.putString("BreakSchema", value.name());
    }

    /**
     * Same name/valueOf scheme as the break schema; the bracket default is UNCHANGED, while comma
     * defaults to AFTER and operator to SINGLE.
     */
    public SpacingType getBracketSpacing() {
        return SpacingType.valueOf(_hash.getString("BracketSpacing", SpacingType.UNCHANGED.name()));
    }

    public void setBracketSpacing(SpacingType value) {
        _hash.putString("BracketSpacing", value.name());
    }

    public SpacingType getCommaSpacing() {
        return SpacingType.valueOf(_hash.getString("CommaSpacing", SpacingType.AFTER.name()));
    }

    public void setCommaSpacing(SpacingType value) {
        _hash.putString("CommaSpacing", value.name());
    }

    /**
     * SINGLE is not one of the three cases getAdvancedFormatOptions tells apart for operators; any
     * value other than UNCHANGED or NONE becomes one space around, so the default yields that.
     */
    public SpacingType getOperatorSpacing() {
        return SpacingType.valueOf(_hash.getString("OperatorSpacing", SpacingType.SINGLE.name()));
    }

    public void setOperatorSpacing(SpacingType value) {
        _hash.putString("OperatorSpacing", value.name());
    }

    /**
     * Has no key of its own; it reads the UseTab flag, so changing the tab type means calling
     * setUseTabCheckboxOpt.
     */
    public TabType getTabType() {
        return isUseTabCheckboxOpt() ? TabType.TAB : TabType.SPACE;
    }

    /**
     * Matches on the case-sensitive suffix: "Keywords Uppercase" and "Whole SQL Uppercase" both
     * give UPPER, a value ending in "Lowercase" gives LOWER, and any other text gives ORIG.
     */
    public CaseType getKeywordCase() {
        String uc = getUCChoiceOpt();
        return uc.endsWith("Uppercase") ? CaseType.UPPER : uc.endsWith("Lowercase") ? CaseType.LOWER : CaseType.ORIG;
    }

    /**
     * Matches whole strings only, so "Keywords Uppercase" gives ORIG here and only the two "Whole
     * SQL" choices change identifier case; "Whole SQL Lowercase" thus lowers both keywords and
     * identifiers.
     */
    public CaseType getIdentifierCase() {
        String uc = getUCChoiceOpt();
        return "Whole SQL Uppercase".equals(uc) ? CaseType.UPPER : "Whole SQL Lowercase".equals(uc) ? CaseType.LOWER : CaseType.ORIG;
    }

    /** The stored settings as formatter options. */
    public ProFormatOptions getAdvancedFormatOptions() {
        // A new object on each call: later setting changes do not reach options already returned,
        // and edits to those options are not written back.
        ProFormatOptions fo = new ProFormatOptions();
        fo.setUCChoiceOpt(getUCChoiceOpt());
        fo.setQuoteCharactertextFieldOpt(getQuoteCharacter());
        fo.setVariableNameTextFieldOpt(getVariableNameTextFieldOpt());
        fo.setTargetSQLChoiceOpt(getTargetSQLChoiceOpt());
        fo.setSourceSQLChoiceOpt(getSourceSQLChoiceOpt());
        // The stored SourceSQLCopied flag sets the enclosed checkbox option; option and key names
        // differ here, as for quote character, indention and alignment.
        fo.setSourceSQLEnclosedCheckboxOpt(isSourceSQLCopied());
        fo.setSourceSQLEnclosedTextFieldOpt(getSourceSQLEnclosed());
        // Passes the label, so CUSTOMIZED arrives as "customized SQL".
        fo.setLinebreakSchemaChoiceOpt(getBreakSchema().toString());
        fo.setNumSpaceschoiceOpt(getNumSpaces());
        fo.setNumCommaschoiceOpt(getNumCommas());
        fo.setLineWidthTextFieldOpt(getLineWidthTextFieldOpt());
        fo.setSmallSQLTextFieldOpt(getSmallSQLTextFieldOpt());
        fo.setUseTabCheckboxOpt(isUseTabCheckboxOpt());
        fo.setDoubleIndentionCheckboxOpt(isDoubleIndent());
        fo.setAndOrIndentionCheckboxOpt(isIndentAndOr());
        fo.setEmptyLinecheckboxOpt(isEmptyLine());
        fo.setLinebreakBeforeLineCommentOpt(isBreakBeforeLineComment());
        fo.setLinebreakBeforeConcatCheckboxOpt(isBreakBeforeConcat());
        fo.setLinebreakAfterConcatCheckboxOpt(isBreakAfterConcat());
        fo.setLinebreakBeforeCommaCheckboxOpt(isBreakBeforeComma());
        fo.setLinebreakAfterCommaCheckboxOpt(isBreakAfterComma());
        fo.setLinebreakBeforeANDCheckboxOpt(isBreakBeforeAnd());
        fo.setLinebreakAfterANDCheckboxOpt(isBreakAfterAnd());
        fo.setLinebreakSelectBracketCheckboxOpt(isLinebreakSelectBracketCheckboxOpt());
        fo.setLinebreakConditionBracketCheckboxOpt(isBreakConditionBracket());
        fo.setLinebreakKeywordCheckboxOpt(isBreakKeyword());
        fo.setLinebreakCaseCheckboxOpt(isBreakCase());
        fo.setLinebreakCaseThenCheckboxOpt(isBreakCaseThen());
        fo.setLinebreakCaseWhenCheckboxOpt(isBreakCaseWhen());
        fo.setLinebreakCaseAndOrCheckboxOpt(isBreakCaseAndOr());
        fo.setLinebreakCaseElseCheckboxOpt(isBreakCaseElse());
        fo.setLinebreakJoinCheckboxOpt(isBreakJoin());
        fo.setLinebreakJoinJoinCheckboxOpt(isBreakJoinJoin());
        fo.setLinebreakJoinOnCheckboxOpt(isBreakJoinOn());
        fo.setAlignmentEqualCheckboxOpt(isAlignEqual());
        fo.setAlignmentOperatorCheckboxOpt(isAlignOperator());
        fo.setAlignmentAsCheckboxOpt(isAlignOnAs());
        fo.setAlignmentCommaCheckboxOpt(isAlignComma());
        fo.setAlignmentCommentCheckboxOpt(isAlignComment());
        fo.setAlignmentConcatCheckboxOpt(isAlignConcat());
        fo.setAlignmentDeclarationCheckboxOpt(isAlignDecl());
        fo.setAlignmentKeywordCheckboxOpt(isAlignKeyword());
        fo.setColorCheckboxOpt(isColored());
        fo.setSuppressCommentCheckboxOpt(isSuppressComment());
        fo.setSuppressLinebreakCheckboxOpt(isSuppressLinebreakCheckboxOpt());
        fo.setReplaceCommentCheckboxOpt(isReplaceComment());
        fo.setForceDifferenceCheckboxOpt(isForceDifferenceCheckboxOpt());
        // Each flag compares the one stored value with a different constant, so at most one of the
        // five is true; any other SpacingType value, such as SINGLE, leaves all five false. For
        // example, AFTER sets only the one-space-inside flag.
        SpacingType bracket = getBracketSpacing();
        fo.setUnchangedSpaceInsideBracketjRadioButtonOpt(bracket == SpacingType.UNCHANGED);
        fo.setNoSpacesAroundBracketjRadioButtonOpt(bracket == SpacingType.NONE);
        fo.setOneSpaceInsideBracketjRadioButtonOpt(bracket == SpacingType.AFTER);
        fo.setOneSpaceOutsideBracketjRadioButtonOpt(bracket == SpacingType.BEFORE);
        fo.setOneSpaceAroundBracketjRadioButtonOpt(bracket == SpacingType.AROUND);
        // The default AFTER sets only the one-space-after-comma flag; BEFORE sets only the
        // one-space-before flag.
        SpacingType comma = getCommaSpacing();
        fo.setUnchangedSpaceCommajRadioButtonOpt(comma == SpacingType.UNCHANGED);
        fo.setNoSpacesAroundCommajRadioButtonOpt(comma == SpacingType.NONE);
        fo.setOneSpaceAfterCommajRadioButtonOpt(comma == SpacingType.AFTER);
        fo.setOneSpaceBeforeCommajRadioButtonOpt(comma == SpacingType.BEFORE);
        fo.setOneSpaceAroundCommajRadioButtonOpt(comma == SpacingType.AROUND);
        // Three flags, and the third is true exactly when the first two are false, so one flag is
        // always set; SINGLE and AROUND both give one space around.
        SpacingType operator = getOperatorSpacing();
        fo.setUnchangedSpaceEqualjRadioButtonOpt(operator == SpacingType.UNCHANGED);
        fo.setNoSpacesAroundEqualjRadioButtonOpt(operator == SpacingType.NONE);
        fo.setOneSpaceAroundEqualjRadioButtonOpt(operator != SpacingType.UNCHANGED && operator != SpacingType.NONE);
        // The graph level, line number and SQL*Plus options are not set here and keep the
        // ProFormatOptions defaults.
        return fo;
    }
}

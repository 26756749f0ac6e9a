/*
 * Token categories; SqlRules.parse maps its pattern names onto them.
 */
package oracle.dbtools.parser;

public enum Token {
  COMMENT,LINE_COMMENT,QUOTED_STRING,DQUOTED_STRING,WS,DIGITS,OPERATION,IDENTIFIER,AUXILIARY;
}

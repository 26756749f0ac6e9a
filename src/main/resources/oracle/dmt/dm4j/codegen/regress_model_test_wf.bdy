  PROCEDURE <API NAME WF>(
      itemtype IN VARCHAR2,
      itemkey IN VARCHAR2,
      actid IN NUMBER,
      funcmode IN VARCHAR2,
      resultout OUT VARCHAR2)
  IS
  case_table	VARCHAR2(62);
<WF ADDITIONAL TABLES DECLARATION><WF ADDITIONAL SQLS DECLARATION>  BEGIN
    IF funcmode = 'RUN' THEN
    case_table := wf_engine.GetItemAttrText (
                          itemtype => itemtype,
                          itemkey => itemkey,
                          aname => 'CASE_TABLE');
<WF RETRIEVE ADDITIONAL TABLES><WF RETRIEVE ADDITIONAL SQLS>      <PACKAGE NAME>.<API NAME>(case_table, <additional_table_array>);
      resultout := 'COMPLETE';
    ELSE
      resultout := '';
    END IF;
  END <API NAME WF>;


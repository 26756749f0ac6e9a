  PROCEDURE <API NAME WF>(
      itemtype IN VARCHAR2,
      itemkey IN VARCHAR2,
      actid IN NUMBER,
      funcmode IN VARCHAR2,
      resultout OUT VARCHAR2)
  IS
  case_table	VARCHAR2(62);
  BEGIN
    IF funcmode = 'RUN' THEN
    case_table := wf_engine.GetItemAttrText (
                          itemtype => itemtype,
                          itemkey => itemkey,
                          aname => 'CASE_TABLE');
      <PACKAGE NAME>.<API NAME>(case_table => case_table);
      resultout := 'COMPLETE';
    ELSE
      resultout := '';
    END IF;
  END <API NAME WF>;


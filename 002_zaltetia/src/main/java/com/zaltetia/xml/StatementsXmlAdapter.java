/*
 * Maps a batch element whose children are statements to a CommandBatch and back, keeping their
 * order. read sends each child, by its tag name INSERT, UPDATE, SELECT or DELETE, to the adapter
 * for that statement. write chooses the tag and adapter from the command's runtime class.
 */
package com.zaltetia.xml;

import com.zaltetia.model.Command;
import com.zaltetia.model.CommandBatch;
import com.zaltetia.model.DeleteStatement;
import com.zaltetia.model.InsertCommand;
import com.zaltetia.model.SelectStatement;
import com.zaltetia.model.UpdateCommand;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StatementsXmlAdapter extends XmlSerializer<CommandBatch> {

    private FieldsStatementSerializer fieldsStatementSerializer; // fields
    private FieldsWhereXmlAdapter fieldsWhereAdapter;            // fields + where
    private QueryXmlAdapter queryAdapter;
    private DeleteStatementSerializer deleteStatementSerializer;


    public StatementsXmlAdapter() {
        this.fieldsStatementSerializer = new FieldsStatementSerializer();
        this.fieldsWhereAdapter = new FieldsWhereXmlAdapter();
        this.queryAdapter = new QueryXmlAdapter();
        this.deleteStatementSerializer = new DeleteStatementSerializer();

    }

    @Override
    protected CommandBatch read(Element element) throws XmlException {
        if (element == null) {
            return null;
        }
        CommandBatch batch = new CommandBatch();
        Element[] children = XmlUtil.getChildElements(element);
        // Children are read in document order, so the batch keeps their sequence. A child with any
        // other tag adds nothing.
        for (int i = 0; i < children.length; i++) {
            Element child = children[i];
            // getTagName returns the qualified name and equals is case sensitive. A prefixed
            // element such as x:SELECT, or select in lower case, matches no branch.
            String tagName = child.getTagName();
            if (tagName.equals("INSERT")) {
                InsertCommand insertCommand = this.fieldsStatementSerializer.read(child);
                batch.add(insertCommand);
            } else if (tagName.equals("UPDATE")) {
                UpdateCommand updateCommand = this.fieldsWhereAdapter.read(child);
                batch.add(updateCommand);

            } else if (tagName.equals("SELECT")) {
                SelectStatement selectStatement = this.queryAdapter.read(child);
                batch.add(selectStatement);
            } else if (tagName.equals("DELETE")) {
                DeleteStatement deleteStatement = this.deleteStatementSerializer.read(child);
                batch.add(deleteStatement);
            }
        }
        return batch;
    }

    @Override
    protected Element write(Document document, CommandBatch batch, String tagName) throws XmlException {
        if ((batch == null) || (tagName == null)) {
            return null;
        }
        Element statementsElement = XmlUtil.createNamespacedElement(document, tagName);
        for (int i = 0; i < batch.size(); i++) {
            Command command = batch.get(i);
            Element element = null;
            // SelectStatement is tested first. The order matters only for a command that is an
            // instance of more than one of the four classes; such a command takes the earliest
            // matching branch.
            if ((command instanceof SelectStatement)) {
                element = this.queryAdapter.write(document, (SelectStatement) command, "SELECT");

            } else if ((command instanceof InsertCommand)) {
                element = this.fieldsStatementSerializer.write(document, (InsertCommand) command, "INSERT");

            } else if ((command instanceof UpdateCommand)) {
                element = this.fieldsWhereAdapter.write(document, (UpdateCommand) command, "UPDATE");

            } else if ((command instanceof DeleteStatement)) {
                element = this.deleteStatementSerializer.write(document, (DeleteStatement) command, "DELETE");
            }
            // A command of none of the four classes leaves element null, and that null is what
            // appendChild receives.
            XmlUtil.appendChild(statementsElement, element);
        }
        return statementsElement;
    }
}

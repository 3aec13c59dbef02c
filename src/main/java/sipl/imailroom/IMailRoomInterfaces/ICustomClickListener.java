/*
 * A callback with one no-argument method, which BranchListActivity passes to the dialog manager as
 * its logout action.
 */
package sipl.imailroom.IMailRoomInterfaces;

public interface ICustomClickListener {
    void onClick();
}

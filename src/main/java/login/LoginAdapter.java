/*
 * A login platform that is also a BaseService and exposes its numeric type and subType.
 */
package login;

import service.BaseService;

public interface LoginAdapter extends BaseService, LoginPlatform {


    int getType();

    int getSubType();
}

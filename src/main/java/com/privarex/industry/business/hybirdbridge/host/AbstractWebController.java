/*
 * Empty abstract base that concrete controllers extend to implement WebController.
 */
package com.privarex.industry.business.hybirdbridge.host;

public abstract class AbstractWebController implements WebController {
}
